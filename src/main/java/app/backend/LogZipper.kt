package app.backend

import android.net.Uri
import com.google.android.gms.common.internal.Preconditions
import j1.d.d.b0.c0
import j1.d.d.b0.f0
import j1.d.d.b0.m0
import j1.d.d.b0.n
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
  val success: (Boolean, String) -> Unit,
  val filePath: String
) {
  /**
   * Either success gets false with "create failed!", or the upload starts and reports through the
   * listeners registered below.
   */
  fun zip() {

    val kind: String = kind
    var reference: j1.d.d.b0.j? =
        null
    // Kind is compared by string equality; a kind matching neither path leaves reference null.
    if (kind == StorageConfig.feedbackPath) {
      val time: Long = System.currentTimeMillis()
      // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The time is whole
      // seconds in the default time zone, so two uploads with the same tag in one second get the
      // same name.
      val str: String = SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss",
          Locale.ENGLISH
          ).format(
          Date(time)
          )
      val rootRef: j1.d.d.b0.j? = storage.storageRef
      if (rootRef != null) {
        // The name follows the pattern android_yyyy-MM-dd HH:mm:ss_<fileTag>.zip.
        reference = rootRef.
        a(StorageConfig.feedbackPath)
            .a(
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
      val rootRef2: j1.d.d.b0.j? = storage.storageRef
      if (rootRef2 != null) {
        // The name is a number from 0 to 29, so no more than 30 distinct names exist under this
        // path.
        reference = rootRef2.a(StorageConfig.eventsPath)
            .a(
            Random().nextInt(30).toString()
            )
      }
    }
    // This also covers a null storageRef.
    if (reference == null) {
      success.invoke(false, "create failed!")
      return
    }

    val fromFile: Uri = Uri.fromFile(
        File(
            filePath
            )
        )
    Preconditions.checkArgument(fromFile != null, "uri cannot be null")
    val uploadTask: c0 = m0(
        reference,
        null,
        fromFile,
        null
        )
    if (uploadTask.i(2, false)) {
      f0.e.execute(
          n(uploadTask)
          )
    }
    // The progress, success and failure listeners are attached only after the task has been
    // created.
    val progressListener: UploadProgressListener = UploadProgressListener
    Preconditions.checkNotNull(progressListener)
    uploadTask.f.a(null, null, progressListener)
    val onSuccess: UploadSuccessListener = UploadSuccessListener(this)
    Preconditions.checkNotNull(onSuccess)
    uploadTask.b.a(null, null, onSuccess)
    val uploadFailureListener: UploadFailureListener = UploadFailureListener(this)
    Preconditions.checkNotNull(uploadFailureListener)
    uploadTask.c.a(null, null, uploadFailureListener)
  }
}
