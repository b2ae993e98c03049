/*
 * Static helpers that share no state with each other. The zip pair works top-down: zipDirectory
 * opens the output stream, and addFileToZip walks the tree and writes each file. flattenTree and
 * flattenChildren call each other to turn a node tree into one list for a recycler, and
 * createTreeItems builds those nodes from raw data. runOffMainThread starts its threads with
 * PrintingExceptionHandler attached. The methods that take a mask and a MainPageHost cast the host
 * to MainActivity, so any other host fails with a ClassCastException.
 */
package app.support.device;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calbevex.connect.bg.BaseService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.home.actions.MainPageHost;
import app.registry.ClassRegistry;
import app.text.StringHelper;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode;
import app.common.ColorUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.annotation.TreeItemClass;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.base.BaseItemData;

public abstract class AppUtils {
  //压缩文件

  public static void addFileToZip(String path, String srcFile, ZipOutputStream zip)
      throws IOException {
    // The file is found from path plus srcFile, but the zip entry is named by srcFile alone; in
    // recursion srcFile is only the child's own name, so zipping /a/dir that holds x.txt stores an
    // entry named x.txt.
    File file = new File(StringHelper.concatStrings(path, srcFile));
    if (file.isFile()) {
      ZipEntry zipEntry = new ZipEntry(srcFile);
      FileInputStream inputStream = new FileInputStream(file);
      zip.putNextEntry(zipEntry);
      int len;
      byte[] buffer = new byte[4096];
      // Copies in 4096-byte chunks until read returns -1 at end of file, writing each chunk into
      // the entry opened by putNextEntry.
      while ((len = inputStream.read(buffer)) != -1) {
        zip.write(buffer, 0, len);
      }
      inputStream.close();
      // Closing the entry after its data lets the next putNextEntry start a new entry.
      zip.closeEntry();
    } else {
      String fileList[] = file.list();

      // Without this, an empty directory would leave no trace in the archive, so it gets its own
      // entry whose name ends in the separator, e.g. logs/.
      if (fileList.length <= 0) {
        ZipEntry zipEntry = new ZipEntry(StringHelper.newBuilderOf(srcFile)
            .append(File.separator).toString());
        zip.putNextEntry(zipEntry);
        zip.closeEntry();
      }

      // Each child recurses with this directory's path as its new prefix.
      for (int i = 0; i < fileList.length; i++) {
        addFileToZip(StringHelper.concatTwo(path, srcFile).append(File.separator).toString(),
            fileList[i], zip);
      }
    }
  }

  //zip 压缩文件
  public static String zipDirectory(String sources, String outfile) throws IOException {
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(outfile));
    File sourceFile = new File(sources);
    // The parent directory becomes the prefix and the source's own name becomes the first entry,
    // e.g. /sdcard/logs gives prefix /sdcard/ and name logs.
    AppUtils.addFileToZip(sourceFile.getParent() + File.separator,
        sourceFile.getName(), zip);
    // finish writes the archive's closing records before close releases the file stream; the
    // return value is just outfile as passed in.
    zip.finish();
    zip.close();

    return outfile;
  }

  /**
   * Run on background
   */

  public static void runOffMainThread(boolean daemon, ClassLoader classLoader, int priority, Function0 block, int mask) {
    // Each set bit in mask restores a default: 1 resets daemon to false, 2 resets classLoader to
    // null and 4 resets priority to -1, so mask 5 keeps only the caller's classLoader.
    if ((mask & 1) != 0) {
      daemon = false;
    }
    if ((mask & 2) != 0) {
      classLoader = null;
    }
    if ((mask & 4) != 0) {
      priority = -1;
    }
    // A null block fails through Kotlin's null-parameter check; throw null is reached only if that
    // check returns.
    if (block == null) {
      Intrinsics.checkNotNullParameter(null, "block");
      throw null;
    } else {
      Thread currentThread = Thread.currentThread();
      Looper mainLooper = Looper.getMainLooper();
      Intrinsics.checkExpressionValueIsNotNull(mainLooper, "Looper.getMainLooper()");
      // Only a caller on the main looper's thread gets a new thread; any other caller runs block
      // synchronously and sees its exceptions directly.
      if (Intrinsics.areEqual(currentThread, mainLooper.getThread())) {
        Thread thread = ColorUtils.thread(false, daemon, null, null, priority, block);
        // Uncaught exceptions in the new thread go to this handler, which prints them.
        thread.setUncaughtExceptionHandler(PrintingExceptionHandler.INSTANCE);
        thread.start();
      } else {
        block.invoke();
      }
    }
  }

  public static void navigateMain(MainPageHost host, int index, boolean enabled, int mask, Object marker) {
    // Bit 1 resets index to 0 and bit 2 resets enabled to true before the call reaches
    // requestRewardAd.
    if ((mask & 1) != 0) {
      index = 0;
    }

    if ((mask & 2) != 0) {
      enabled = true;
    }

    ((MainActivity) host).requestRewardAd(index, enabled);
  }

  /**
   * convert a data list into a TreeNode list
   * @param deviceList data list; each bean should extend BaseItemData or be annotated
   *                  format:@TreeItemClass(iClass = XXXItem.class)
   */
  public static List<TreeNode> createTreeItems(@Nullable List deviceList ,@Nullable TreeParentNode parentItem){
    // A null list yields null, not an empty list as flattenTree gives.
    if (deviceList==null){
      return null;
    }
    ArrayList<TreeNode> treeItemList = new ArrayList<>();

    for (int i = 0,size = deviceList.size(); i < size; i++) {
      try{
        Object excludeData = deviceList.get(i);
        Class treeItemClass = null;
        // BaseItemData items pick their node class by view type through ClassRegistry; any other
        // item needs a TreeItemClass annotation.
        if (excludeData instanceof BaseItemData){
          int viewItemType = ((BaseItemData) excludeData).getViewItemType();
          treeItemClass = ClassRegistry.classes.get(viewItemType);
        }else{
          TreeItemClass annotation = excludeData.getClass().getAnnotation(TreeItemClass.class);//获取注解
          if (annotation!=null){
            treeItemClass = annotation.iClass();
          }
        }
        // Items with no class found are dropped silently, so the result can be shorter than the
        // input.
        if (treeItemClass != null) {
          // newInstance needs an accessible no-argument constructor; if it or the cast fails, the
          // catch prints the error and skips only that item.
          TreeNode treeItem = (TreeNode) treeItemClass.newInstance();
          treeItem.setData(excludeData);
          treeItem.setParentItem(parentItem);
          treeItemList.add(treeItem);
        }
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    return treeItemList;
  }

  public static int dpToPx(Context context, float dpValue) {
    float f = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 10dp at
    // density 2.75 is 27.5, plus 0.5 gives 28.
    return (int) ((dpValue * f) + 0.5f);
  }

  /**
   * Flatten the tree list by {@link TreeRecyclerType}
   */
  @NonNull
  public static ArrayList<TreeNode> flattenTree(@Nullable List<TreeNode> deviceList, @NonNull TreeRecyclerType recyclerType) {
    ArrayList<TreeNode> flattenList = new ArrayList<>();
    if (deviceList == null) {
      return flattenList;
    }
    // Builds a pre-order list in which each node comes before its flattened descendants. With an
    // expanded P holding A and B and a collapsed Q holding C, ordinal 1 gives P, A, B, Q and
    // ordinal 0 gives P, A, B, Q, C.
    for (int i = 0, size = deviceList.size(); i < size; i++) {
      TreeNode treeItem = deviceList.get(i);
      flattenList.add(treeItem);
      if (treeItem instanceof TreeParentNode) {
        List<TreeNode> flattenSubList = null;
        // first type: all children, second type: only children of expanded items
        switch (recyclerType.ordinal()) {
          case 0:
            TreeParentNode treeParentNode = (TreeParentNode) treeItem;
            flattenSubList = flattenChildren(treeParentNode, recyclerType);
            break;
          case 1:
            TreeParentNode partTreeItem = (TreeParentNode) treeItem;
            //如果展开
            if (partTreeItem.isExpand()) {
              flattenSubList = flattenChildren(partTreeItem, recyclerType);
            }
            break;
        }
        if (flattenSubList != null && flattenSubList.size() > 0) {
          flattenList.addAll(flattenSubList);
        }
      }
    }
    return flattenList;
  }

  /**
   * Flatten the children list by {@link TreeRecyclerType}
   */
  @NonNull
  public static ArrayList<TreeNode> flattenChildren(@Nullable TreeParentNode parentTreeItem,
      @NonNull TreeRecyclerType recyclerType) {
    if (parentTreeItem == null) {
      return new ArrayList<>();
    }
    // Recurses back into flattenTree with the same type, so grandchildren follow the same expand
    // rule.
    return flattenTree(parentTreeItem.getChild(), recyclerType);
  }

  public static File getDeviceCacheFile(Context context) {
    File cacheDir, cacheFile;
    String storageState = Environment.getExternalStorageState();
    // Uses shared external storage when it is mounted and the app's internal files directory
    // otherwise; both use the same subdirectory.
    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
      cacheDir = new File(Environment.getExternalStorageDirectory(), "aray/cache/devices");
      if (!cacheDir.exists()) {
        cacheDir.mkdirs();
      }
      // Only the directory is created here; the .DEVICES file itself is left to the caller.
      cacheFile = new File(cacheDir, ".DEVICES");
    } else {
      cacheDir = new File(context.getFilesDir(), "aray/cache/devices");
      if (!cacheDir.exists()) {
        cacheDir.mkdirs();
      }
      cacheFile = new File(cacheDir, ".DEVICES");
    }

    return cacheFile;
  }

  /**
   * @return Mac Address
   */

  public static String getMacAddress() {
    StringBuffer macBuffer = new StringBuffer();
    try {
      // eth1 is tried first and wlan0 only when eth1 is absent; no interface, a null hardware
      // address or a SocketException each yield an empty string.
      NetworkInterface l_NetworkInterface = NetworkInterface.getByName("eth1");
      if (l_NetworkInterface == null) {
        l_NetworkInterface = NetworkInterface.getByName("wlan0");
      }
      if (l_NetworkInterface == null) return "";
      byte[] addrs = l_NetworkInterface.getHardwareAddress();
      if (addrs == null) return "";
      for (byte mac : addrs) {
        // Each byte becomes two uppercase hex digits plus a colon, with negative bytes shown
        // unsigned, e.g. 0x0A, 0xFF gives 0A:FF: before the trailing colon is removed.
        macBuffer.append(String.format("%02X:", mac));
      }
      if (macBuffer.length() > 0) {
        macBuffer.deleteCharAt(macBuffer.length() - 1);
      }
    } catch (SocketException e) {
      e.printStackTrace();
      return "";
    }
    return macBuffer.toString();
  }

  public static List<String> decodeList(String encoded) {
    byte[] decoded;
    // Null or empty input, empty decoded bytes and text under 10 characters all return null, not
    // an empty list.
    if (TextUtils.isEmpty(encoded)) {
      decoded = null;
    } else {
      decoded = Base64.decode(encoded, 2);
    }

    ArrayList result = null;
    if (decoded == null || decoded.length == 0) {
      return result;
    }

    String text;
    try {
      text = new String(decoded, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return (List) result;
    }

    List list = result;
    if (text.length() >= 10) {
      // Drops 4 characters at each end, reverses the rest and splits on semicolons: XXXXc;b;aYYYY
      // leaves c;b;a, which reverses to a;b;c and gives [a, b, c].
      StringBuilder builder = new StringBuilder(text.substring(4, text.length() - 4));
      String[] parts = builder.reverse().toString().split(";");
      list = result;
      if (parts != null) {
        list = result;
        // split drops trailing empty strings, so a middle made only of semicolons gives an empty
        // array and the method returns null.
        if (parts.length >= 1) {
          result = new ArrayList(Arrays.asList(parts));
          list = result;
        }
      }
    }

    return (List) list;
  }

  public static void showServiceState$default(MainPageHost host, BaseService.State state, boolean primaryFlag, boolean secondaryFlag, int mask, Object marker) {
    // Only bits 2 and 4 are read: they reset primaryFlag and secondaryFlag to false before the
    // call reaches onVpnStateChanged.
    if ((mask & 2) != 0) {
      primaryFlag = false;
    }

    if ((mask & 4) != 0) {
      secondaryFlag = false;
    }

    ((MainActivity) host).onVpnStateChanged(state, primaryFlag, secondaryFlag);
  }
}
