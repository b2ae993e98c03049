/*
 * Uploads a local file to Firebase Storage under a path picked by the kind string, and reports the
 * outcome through onComplete. zip first builds a StorageReference: feedback uploads get a
 * timestamped name, and event uploads get a random numbered child. If no reference can be built,
 * onComplete gets false at once. Otherwise the success and failure listeners, which are given this
 * instance, handle the result.
 */
package app.backend

import android.net.Uri
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/** Uploads the file at [filePath] to a storage location chosen by [kind]. */
internal class LogZipper(
  val storage: StorageConfig,
  val kind: String,
  val fileTag: String,
  val onComplete: (Boolean, String) -> Unit,
  val filePath: String
) {
  fun zip() {

    val kind: String = kind
    var reference: StorageReference? =
        null
    if (kind == StorageConfig.feedbackPath) {
      val time: Long = System.currentTimeMillis()
      val str: String = SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss",
          Locale.ENGLISH
          ).format(
          Date(time)
          )
      val rootRef: StorageReference? = storage.storageRef
      if (rootRef != null) {
        // The name has the form android_<yyyy-MM-dd HH:mm:ss>_<fileTag>.zip, using the English
        // locale.
        reference = rootRef.
        child(StorageConfig.feedbackPath)
            .child(
            StringBuilder().append("android_").append(str)
                .append("_")
                .append(fileTag)
                .append(
                    ".zip"
                    )
                .toString()
            )
      }
    } else if (kind == StorageConfig.eventsPath) {
      val rootRef2: StorageReference? = storage.storageRef
      if (rootRef2 != null) {
        // nextInt(30) yields "0" through "29", so event uploads land on one of 30 names.
        reference = rootRef2.child(StorageConfig.eventsPath)
            .child(
            Random().nextInt(30).toString()
            )
      }
    }
    // This is reached when kind matches neither path or when storageRef is null.
    if (reference == null) {
      onComplete.invoke(false, "create failed!")
      return
    }

    val fromFile: Uri = Uri.fromFile(
        File(
            filePath
            )
        )
    val uploadTask: UploadTask = reference.putFile(fromFile)
    uploadTask.addOnProgressListener(UploadProgressListener.INSTANCE)
    uploadTask.addOnSuccessListener(UploadSuccessListener<UploadTask.TaskSnapshot>(this))
    uploadTask.addOnFailureListener(UploadFailureListener(this))
  }
}
