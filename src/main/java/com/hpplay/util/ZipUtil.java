/*
 * Lists, extracts and creates zip archives with java.util.zip. getFileList and unZipFolder walk a
 * ZipInputStream entry by entry, and unZipFolder sends each entry path through resolveEntry so
 * every output lands under the chosen directory. upZip opens one named entry through ZipFile.
 * zipFolder writes a single archive from a file or directory tree by recursing through zipFiles,
 * which names each entry relative to the source's parent directory.
 */
package com.hpplay.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

	private ZipUtil() {
	}

	private static final String TAG = "ZipUtil";

    /**
     * Returns File objects built from the raw entry names, so they are relative paths not anchored
     * to any directory; the two flags select directories, files, both, or neither, which gives an
     * empty list.
     */
    public static List<File> getFileList(String filePath, boolean includeFolder, boolean includeFile) throws Exception {
        List<File> list = new ArrayList<File>();
        ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(filePath));
        ZipEntry zipentry;
        while ((zipentry = zipinputstream.getNextEntry()) != null) {
            String entryName = zipentry.getName();
            if (zipentry.isDirectory()) {
                // Directory entry names end with a slash, which is cut off here, so "a/b/" becomes
                // "a/b".
                entryName = entryName.substring(0, entryName.length() - 1);
                File file = new File(entryName);
                if(includeFolder) {
                    list.add(file);
                }
            } else {
                File file = new File(entryName);
                if(includeFile) {
                    list.add(file);
                }
            }
        }
        zipinputstream.close();
        return list;
    }

	/**
	 * The ZipFile is not closed here because closing it would also end the returned stream.
	 */
	public static InputStream upZip(String filePath, String fileToUnzipName) throws Exception {
		ZipFile zipFile = new ZipFile(filePath);
		return zipFile.getInputStream(zipFile.getEntry(fileToUnzipName));
	}

	/**
	 * Reads the stream to its end and closes it; directory entries become folders and file entries
	 * become new files, both resolved under unzipFilePath.
	 */
	public static void unZipFolder(InputStream inputStream, String unzipFilePath) throws Exception {
		ZipInputStream zipinputstream = new ZipInputStream(inputStream);
		ZipEntry zipentry;
		while ((zipentry = zipinputstream.getNextEntry()) != null) {
			String entryName = zipentry.getName();
			if (zipentry.isDirectory()) {
				entryName = entryName.substring(0, entryName.length() - 1);
				resolveEntry(unzipFilePath, entryName).mkdirs();
			} else {
				File file = resolveEntry(unzipFilePath, entryName);
				// Parent folders are created first because an archive need not list a directory
				// entry before the files inside it.
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream fileoutputstream = new FileOutputStream(file);
				int len;
				byte[] buf = new byte[1024];
				// read on a ZipInputStream stops at the end of the current entry, so this loop
				// copies exactly one entry.
				while ((len = zipinputstream.read(buf)) != -1) {
					fileoutputstream.write(buf, 0, len);
					fileoutputstream.flush();
				}
				fileoutputstream.close();
			}
		}
		zipinputstream.close();
	}

	/**
	 * Canonicalizes both the base and the target so ".." segments are resolved before comparing;
	 * with base /d, the name "../x" resolves to /x, which does not start with "/d/" and is
	 * rejected.
	 */
	private static File resolveEntry(String unzipFilePath, String entryName) throws IOException {
		String basePath = new File(unzipFilePath + File.separator).getCanonicalPath();
		File target = new File(unzipFilePath + File.separator + entryName);
		String targetPath = target.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data2 from matching base /data.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return target;
	}

	public static void unZipFolder(String zipFilePath, String unzipFilePath) throws Exception {
		unZipFolder(new FileInputStream(zipFilePath), unzipFilePath);
	}

	public static void zipFolder(String srcFilePath, String zipFilePath) throws Exception {

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
		File srcFile = new File(srcFilePath);

		// Entries are named from the source's own name down, so zipping /a/b stores its file c.txt
		// as b/c.txt.
		zipFiles(srcFile.getParent() + File.separator, srcFile.getName(), zos);

        zos.finish();
        zos.close();
	}

	/**
	 * Recursive: filePath stays the fixed parent prefix while fileName grows by one level per
	 * call, and fileName becomes the entry name.
	 */
	private static void zipFiles(String filePath, String fileName, ZipOutputStream zipOutputSteam) throws Exception {
		if (zipOutputSteam == null)
			return;
		File file = new File(filePath + fileName);
		if (file.isFile()) {
			ZipEntry ze = new ZipEntry(fileName);
			FileInputStream inputStream = new FileInputStream(file);
			zipOutputSteam.putNextEntry(ze);
            int len = 0;
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }

			inputStream.close();
            zipOutputSteam.closeEntry();
		} else {
			String fileList[] = file.list();
			// An empty directory still gets its own entry, a name ending in the separator, so it
			// is kept in the archive.
			if (fileList.length <= 0) {
                zipOutputSteam.putNextEntry(new ZipEntry(fileName + File.separator));
                zipOutputSteam.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++) {
				ZipUtil.zipFiles(filePath, fileName + File.separator + fileList[i], zipOutputSteam);
			}
		}
	}
}
