/*
 * Maps a list result to an Int callback: a null or empty list gives 0, and any other list gives 5;
 * code and msg are ignored.
 */
package app.account.tasks

class ListSizeCallback(private val callback: (Int) -> Unit) : (MutableList<*>?, Int, String) -> Unit {
    override fun invoke(list: MutableList<*>?, code: Int, msg: String) {
        val result = if (list.isNullOrEmpty()) 0 else 5
        callback(result)
    }
}
