/*
 * Static helpers that create a single directory, empty a directory tree, remove a folder, and
 * delete one plain file. Folder removal depends on delAllFile emptying the tree first, because
 * File.delete cannot remove a non-empty directory.
 */
package veltevia.cmflutterplugin.kinfoc;

import java.io.File;

/**
 * 文件操作工具类
 *
 */
public class KFileUtil {

    /**
     * 创建文件夹
     */
    public static File createDir(String folderPath) {
        File file = new File(folderPath);
        // mkdir creates only the last path level, and its result is ignored, so the returned File
        // may not exist.
        file.mkdir();
        return file;
    }

    /**
     * Returns true only when at least one subdirectory was removed. A directory holding only plain
     * files returns false even after they are deleted.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + File.separatorChar + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + File.separatorChar + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    public static void delFolder(String folderPath) {
        try {
            // The folder is emptied first because File.delete fails on a non-empty directory.
            delAllFile(folderPath); // 删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean deleteFile(String file) {

        File f = new File(file);

        // The result says the path was a regular file; it does not check the return value of
        // delete().
        if (f.isFile() && f.exists()){
            f.delete();
            return true;
        }
        return false;
    }
}
