/*
 * A closed set of results: LanguageOnlyResult carries a language, and EmptyLocaleResult carries
 * nothing.
 */
package lib.core.base.option

/** How a locale is written as a tag: its language alone, or language and country. */
sealed class LocaleResult

class LanguageOnlyResult(val language: String) : LocaleResult()

object EmptyLocaleResult : LocaleResult()
