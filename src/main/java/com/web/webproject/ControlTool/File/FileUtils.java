/*
 * Provides one shared instance of file helpers: locating external storage, reading a text file
 * into a string, creating files and folders, copying or writing file contents, and deleting files
 * or whole directory trees. The deletion methods build on each other. DeleteFolder sends a regular
 * file to deleteFile and a folder to deleteDirectory, which recurses and reuses deleteFile. Caught
 * failures are reported as null or false after the stack trace is printed, rather than being
 * thrown.
 */
package com.web.webproject.ControlTool.File;

import android.os.Environment;
import android.text.TextUtils;

import com.web.webproject.utils.Los;
import com.xuexiang.xutil.common.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * @Description: 文件管理器
 */
public class FileUtils {

    /**
     * Created on the first call to instanc(); the class holds no other state, so every caller
     * shares the same helper object.
     */
    private static FileUtils instanc;

    public static FileUtils instanc(){
        if (instanc == null)instanc = new FileUtils();
        return instanc;
    }

    /**
     *获取SDK路径
     * @return  返回SDK路径
     */
    public  String getSDKDirectory(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    //返回String数据
    public String readFile(File file) {

        // A null or zero-length file returns null, while a read error partway through returns
        // whatever text was gathered up to that point.
        if (file == null || file.length()<1)return null;
        BufferedReader reader = null;
        FileReader fileReader = null;
        StringBuffer msg  = new StringBuffer("");
        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators and none are added back, so a file holding "a",
                // a newline and "b" comes back as "ab".
                msg.append(line);
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return msg.toString();
    }

    //判断文件是否存在
    public boolean isFileExists(File strFile) {
        if (strFile ==null)return false;
        return strFile.exists();
    }

    //创建文件
    public File creatFile(String PATH, String FileName) {
        File directoryPath = new File(PATH);
        // The file is made only when PATH already exists as a directory. An existing file is
        // returned as is. Null comes back otherwise, or when createNewFile reports false.
        if (directoryPath.isDirectory()) {
            File file = new File(PATH + File.separator+ FileName);
            try {
                if (file.exists()) {
                    return file;
                } else {
                    if (file.createNewFile()) return file;
                }
            } catch (Exception e) {
                Logger.e("文件失败： " +PATH+"     "+FileName);
                e.printStackTrace();
            }
        }
        return null;
    }

    //判断并创建文件
    public File creatFile(File file) {
        try {
            // A null argument fails inside the try, is caught, logs "file is null" and gives null.
            if (!file.exists()) {
                if (file.createNewFile()) return file;
            } else return file;
        } catch (Exception e) {
            Los.e(" 创建File异常",file != null ? file.toString() : "file is null");
            e.printStackTrace();
        }
        return null;
    }

    //return file
    public File newFile(String path,String title){
        // Builds the path only and creates nothing on disk; a null or empty argument gives null.
        if(TextUtils.isEmpty(path)||TextUtils.isEmpty(title)){
            return null;
        }
        return new File(path+ File.separator+title);
    }

    //创建并判断文件夹
    public File creatFolder(String PATH) {

        if (TextUtils.isEmpty(PATH)) {
            return null;
        }
        File newFolder = new File(PATH);
        // mkdirs also creates any missing parents, and null comes back if it fails. An existing
        // path is returned even when it is a regular file.
        if (!newFolder.exists()) {
            if (newFolder.mkdirs()) return newFolder;
        } else return newFolder;

        return null;
    }

    /**
     * Copies formFilePath into toFilePath in 1024-byte chunks, replacing the target's contents,
     * and returns true only after the source has been read to its end.
     */
    public boolean saveFile(File formFilePath , File toFilePath){

        FileInputStream fis =null;
        FileOutputStream fos =null;
        try {
            fis = new FileInputStream(formFilePath);
            fos =new FileOutputStream(toFilePath);
            byte[] b =new byte[1024];
            int len;
            while ((len = fis.read(b))>0){
                fos.write(b, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (fis != null)fis.close();
                if (fos != null)fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Overwrites the target using the platform default charset. The data is flushed before true
     * is returned, so a failed write or flush returns false.
     */
    public boolean save(File toFilePath, String msg){
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(toFilePath)));
            bw.write(msg);
            bw.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bw !=null){
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 删除文件
     * @param filePath 文件的全路径名
     * @return 是否成功
     */
    public boolean deleteFile(String filePath){
        File file = new File(filePath);
        boolean flag = false;
        // Only an existing regular file is removed; directories and missing paths give false.
        if(file.isFile()&&file.exists()){
            flag = file.delete();
        }
        return flag;
    }
    /**
     * 删除目录（文件夹）以及目录下的文件
     * @param dirPath 文件路径
     * @return 是否成功
     */
    public boolean deleteDirectory(String dirPath){
        // A trailing separator is added before the File is built. Each entry is then removed,
        // recursing into subfolders, and the first failure stops the walk. Entries already deleted
        // stay deleted, and the folder itself is kept.
        if(!dirPath.endsWith(File.separator)){
            dirPath = dirPath+File.separator;
        }
        File dir = new File(dirPath);
        if(!dir.exists() || !dir.isDirectory()){
            return false;// 如果dir对应的文件不存在,或者不是一个目录，则退出
        }
        boolean flag = true;
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be listed, which is treated as a
        // failure.
        if (files == null) return false;
        for (int i = 0; i < files.length; i++) {//删除文件
            if(files[i].isFile()){
                flag = deleteFile(files[i].getAbsolutePath());
                if(!flag){
                    break;
                }
            }
            else{//删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if(!flag){
                    break;
                }
            }
        }
        if(!flag){
            return false;
        }
        // By this point every entry has been removed, which File.delete requires before it will
        // remove a folder.
        return dir.delete();    // 删除当前目录
    }

    /**
     * 删除文件或文件夹
     * @param filePath 文件路径
     * @return 是否成功
     */
    public boolean DeleteFolder(String filePath){
        File file = new File(filePath);
        if (!file.exists()) {
            return  false;
        } else {
            if (file.isFile()) {            // 判断是否为文件，是, 则删除文件并返回
                return deleteFile(filePath);
            } else {                        // 不为文件，则为文件夹
                return deleteDirectory(filePath);
            }
        }
    }
}
