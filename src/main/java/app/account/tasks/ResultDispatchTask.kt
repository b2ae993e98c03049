/*
 * Runnable that passes its stored list, flag, count and message to the owner's callback.
 */
package app.account.tasks

class ResultDispatchTask(private val owner:ConnectRequestTask,private val infoList: List<*>?,private val flag: Boolean, private val count:Int,private val message:String?):Runnable {
    override fun run() {
        val callback=owner.callback
        callback.invoke(infoList, flag ,count,message)
    }

}
