/*
 * A single object of static helpers that build strings by appending to StringBuilder or
 * StringBuffer, or by string templates, some of them paired with a side effect such as putting
 * entries into a java.security.Provider, writing to the Android log, creating an exception,
 * reading a binder from a Parcel or chaining a Task. The methods keep no state and do not call one
 * another, so any of them can be used on its own. A null String argument is appended as the text
 * "null". A size or capacity argument only sets the builder's starting capacity and never limits
 * the length of the result.
 */
package app.text

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.task.continuation.NamedTaskContinuation
import app.common.ColorUtils
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref
import org.xbill.DNS.Tokenizer as TokenReader
import java.security.Provider as OpenSSLProvider
import org.xbill.DNS.TextParseException
import org.xmlpull.v1.XmlPullParser
import calbevex.free.unblock.proxy.vpn.account.LoginFragment

object StringHelper {
    // 2-arg concat inlines
    @JvmStatic
    fun concatTwo(a: String?, b: String?) = StringBuilder().append(a).append(b)

    // 3-arg concat inlines
    @JvmStatic
    fun concatThree(a: String?, b: String?, c: String?) = StringBuilder().append(a).append(b).append(c)

    // put pair + new builder
    @JvmStatic
    fun putPairsAndCreateBuilder(crypto: OpenSSLProvider, k1: String, v1: String, k2: String, v2: String): StringBuilder {
        // Both entries go into the Provider's property table before an empty builder is returned;
        // when k1 equals k2, v2 overwrites v1.
        crypto.put(k1, v1)
        crypto.put(k2, v2)
        return StringBuilder()
    }

    // check the value, then a fresh Int ref
    @JvmStatic
    fun nonNullIntRef(obj: Any?): Ref.IntRef {
        // The argument goes to ColorUtils.checkResult first; the returned IntRef is new, starts at
        // 0 and has no link to obj.
        ColorUtils.checkResult(obj)
        return Ref.IntRef()
    }
    // check the value, then a fresh Object ref
    @JvmStatic
    fun nonNullObjectRef(obj: Any?): Ref.ObjectRef<Any?> {
        // The same pattern as nonNullIntRef, but the new ObjectRef's element starts as null.
        ColorUtils.checkResult(obj)
        return Ref.ObjectRef<Any?>()
    }

    // TextParseException with string buffer
    @JvmStatic
    fun textParseError(a: String?, b: String?, reader: TokenReader): TextParseException {
        // The joined text becomes the message of an exception created by the tokenizer; this
        // method returns it and leaves the throwing to the caller.
        val sb = StringBuffer().append(a).append(b).toString()
        return reader.exception(sb)
    }

    // Log.w with string builder
    @JvmStatic
    fun logWarning(size: Int, a: String?, b: String?, tag: String?) {
        val sb = StringBuilder(size).append(a).append(b).toString()
        Log.w(tag, sb)
    }

    // Log.w with 3-arg string builder
    @JvmStatic
    fun logWarningTagged(size: Int, a: String?, b: String?, c: String?, tag: String?) {
        val sb = StringBuilder(size).append(a).append(b).append(c).toString()
        Log.w(tag, sb)
    }

    // RemoteException with zzc call
    @JvmStatic
    fun remoteExceptionFrom(msg: String?, cause: Throwable?): RemoteException {
        // The message and cause reach only the log under tag "Ads"; the returned RemoteException
        // carries neither.
        Log.e("Ads", msg, cause)
        return RemoteException()
    }

    // append 3 strings to builder
    @JvmStatic
    fun appendThree(sb: StringBuilder, a: String?, b: String?, c: String?) {
        sb.append(a).append(b).append(c)
    }

    // append 4 strings to builder
    @JvmStatic
    fun appendFour(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        sb.append(a).append(b).append(c).append(d)
    }

    // append 2 + put + return unit
    @JvmStatic
    fun appendAndPut(sb: StringBuilder, a: String?, b: String?, crypto: OpenSSLProvider, key: String) {
        sb.append(a).append(b)
        crypto.put(key, sb.toString())
    }

    // read binder wrapper from parcel
    @JvmStatic
    fun readObjectWrapper(parcel: Parcel): IObjectWrapper? {
        // The parcel is recycled right after its strong binder is read, so the caller must not use
        // it afterward.
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        parcel.recycle()
        return wrapper
    }

    // onSuccessTask with a named continuation
    @JvmStatic
    fun taskOnSuccess(name: String?, task: Task<Any>): Task<Any> {
        // The continuation runs only on success; a failed or cancelled task passes its outcome
        // through to the returned task.
        return task.onSuccessTask(NamedTaskContinuation(name))
    }

    // build string with size + text + int
    @JvmStatic
    fun buildStringWithInt(size: Int, text: String?, value: Int): String {
        // For example, size 4, text "id=" and value 42 give "id=42", with the builder growing past
        // its starting capacity.
        return StringBuilder(size).append(text).append(value).toString()
    }

    // build string with size + text + int, extra text + int
    @JvmStatic
    fun buildStringWithTwoInts(size: Int, text: String?, int1: Int, middle: String?, int2: Int): String {
        return StringBuilder(size).append(text).append(int1).append(middle).append(int2).toString()
    }

    // build string with size + two texts
    @JvmStatic
    fun buildStringTwo(size: Int, a: String?, b: String?): String {
        return StringBuilder(size).append(a).append(b).toString()
    }

    // scale and offset: (a - b) * c + d
    @JvmStatic
    fun interpolate(a: Float, b: Float, c: Float, d: Float): Float {
        // For example, a=5, b=2, c=3 and d=1 give 3 * (5 - 2) + 1 = 10.
        return c * (a - b) + d
    }

    // scale and offset: a * b / c + d
    @JvmStatic
    fun scaleAndOffset(a: Int, b: Int, c: Int, d: Int): Int {
        // Integer math multiplies before dividing and truncates toward zero: a=7, b=3, c=4, d=1
        // give 21 / 4 = 5, then 6; c=0 throws ArithmeticException, and a large a * b can overflow
        // Int before the division.
        return a * b / c + d
    }

    // build string with size + 3 strings
    @JvmStatic
    fun buildStringThree(size: Int, a: String?, b: String?, c: String?): String {
        return StringBuilder(size).append(a).append(b).append(c).toString()
    }

    // build string with size + 4 strings
    @JvmStatic
    fun buildStringFour(size: Int, a: String?, b: String?, c: String?, d: String?): String {
        return StringBuilder(size).append(a).append(b).append(c).append(d).toString()
    }

    // append a value taken from the view and build
    @JvmStatic
    fun appendViewText(view: RecyclerView, sb: StringBuilder): String {
        // The view, adapter, layout manager and context are rendered with toString, and a missing
        // adapter or layout manager appears as "null"; the builder keeps the added text after the
        // call.
        sb.append(" " + view + ", adapter:" + view.adapter + ", layout:" + view.layoutManager + ", context:" + view.context)
        return sb.toString()
    }

    // string + int concat
    @JvmStatic
    fun concatInt(a: String?, b: Int): String = a + b

    // string + int + string concat
    @JvmStatic
    fun concatIntString(a: String?, b: Int, c: String?): String = a + b + c

    /**
     * The Char is appended as a character, so "n=", 3 and ';' give "n=3;".
     */
    @JvmStatic
    fun concatIntChar(a: String?, b: Int, c: Char): String = a + b + c

    // string + int + string + int concat
    @JvmStatic
    fun concatIntStringInt(a: String?, b: Int, c: String?, d: Int): String = a + b + c + d

    // string + long concat
    @JvmStatic
    fun concatLong(a: String?, b: Long): String = a + b

    @JvmStatic
    fun concatUri(a: String?, b: Uri?): String = a + b

    @JvmStatic
    fun concatFragment(a: String?, b: Fragment?, c: String?): String = a + b + c

    /**
     * A null string counts as the four letters of "null", so (null, 1) returns 5, the same as
     * ("abc", 2).
     */
    @JvmStatic
    fun lengthPlusInt(a: String?, b: Int): Int = a.toString().length + b

    @JvmStatic
    fun concatClass(a: String?, b: Class<*>?): String = a + b

    @JvmStatic
    fun concatObject(a: String?, b: Any?): String = a + b

    /**
     * The crash handler uses this to attach the source letter to a device identifier.
     */
    @JvmStatic
    fun concatStrings(a: String?, b: String?): String = a + b

    @JvmStatic
    fun concatThreeStrings(a: String?, b: String?, c: String?): String = a + b + c

    /**
     * Only resId affects the result; tag, defVal and arg are ignored.
     */
    @JvmStatic
    fun getFragmentString(tag: String?, defVal: String?, fragment: LoginFragment, resId: Int, arg: String?): String = fragment.getString(resId)

    @JvmStatic
    fun appendIntAndString(sb: StringBuilder, a: Int, b: String?): String {
        sb.append(a).append(b)
        return sb.toString()
    }

    @JvmStatic
    fun appendTwoAndBuild(sb: StringBuilder, a: String?, b: String?): String {
        sb.append(a).append(b)
        return sb.toString()
    }

    @JvmStatic
    fun appendParserPosition(parser: XmlPullParser, sb: StringBuilder, suffix: String?): String {
        // The builder is changed in place and also returned as a string, so the caller's builder
        // keeps the position text.
        sb.append(parser.getPositionDescription()).append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun newStringBufferOf(text: String?): StringBuffer = StringBuffer().append(text)

    @JvmStatic
    fun newBuilderWithFour(capacity: Int, a: String?, b: String?, c: String?, d: String?): StringBuilder {
        return StringBuilder(capacity).append(a).append(b).append(c).append(d)
    }

    @JvmStatic
    fun bundleWithString(key: String?, value: String?): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    /**
     * The crash handler starts its log file name with this.
     */
    @JvmStatic
    fun newBuilderOf(text: String?): StringBuilder = StringBuilder().append(text)

    @JvmStatic
    fun newBuilderWithIntAndString(prefix: String?, num: Int, suffix: String?): StringBuilder {
        // For example, "v", 2 and "x" give "v2x".
        return StringBuilder().append(prefix).append(num).append(suffix)
    }
}
