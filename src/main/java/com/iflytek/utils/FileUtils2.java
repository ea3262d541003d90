/*
 * Provides static file helpers for copying, deleting whole trees, creating parent directories,
 * zipping a directory and unzipping an archive. Copying, zipping and unzipping first clear the
 * destination with deleteRecursively and then create its parent directories with createParentDirs
 * before writing. zipDirectory walks the tree through the recursive addToZip. When the base
 * directory itself must appear in the archive, zipDirectory carries the caller's filter inside a
 * ChainedFilter. unzip writes each entry of a ZipFile below the target directory and skips any
 * entry whose canonical path leaves it.
 */
package com.iflytek.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileUtils2 {

    /**
     * Returns the byte count from IoUtils.copy, or -1 when source is null or absent, target is
     * null, or any step throws; exceptions are printed, not rethrown.
     */
    public static int copyFile(final File source, final File target) {
        int copyBytes = -1;
        if (source != null && source.exists() && target != null) {
            try {
                // Deleting first means an existing file or a whole directory tree at the target
                // path is replaced rather than making FileOutputStream fail.
                FileUtils2.deleteRecursively(target);
                FileUtils2.createParentDirs(target);
                copyBytes = IoUtils.copy(new FileInputStream(source), new FileOutputStream(target));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copyBytes;
    }

    /**
     * 将basePath下名为name的文件或目录递归写入zip流，目录按filter过滤子项
     */
    private static void addToZip(final File basePath, final String name, final ZipOutputStream zipStream,
            final FileFilter filter) throws IOException {
        // name is relative to basePath and is also the entry name, so the archive mirrors the path
        // below basePath, e.g. basePath /a with name b + File.separator + c.txt gives that same
        // entry name.
        File file = new File(basePath, name);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(name);
            FileInputStream inputStream = new FileInputStream(file);
            zipStream.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[1024];
            // read returns -1 only at end of file, so the loop ends there and a zero-length read
            // simply writes nothing.
            while ((len = inputStream.read(buffer)) >= 0) {
                zipStream.write(buffer, 0, len);
            }
            inputStream.close();
            zipStream.closeEntry();
        } else if (file.isDirectory()) {
            File[] children;
            if (filter == null) {
                children = file.listFiles();
            } else {
                children = file.listFiles(filter);
            }
            // An empty directory, or one whose children all fail the filter, still gets an entry
            // ending in a separator so it is recreated on extraction.
            if (children.length <= 0) {
                zipStream.putNextEntry(new ZipEntry(name + File.separator));
                zipStream.closeEntry();
            } else {
                for (File child : children) {
                    addToZip(basePath, name + File.separator + child.getName(), zipStream, filter);
                }
            }
        }
    }

    /**
     * Returns true only when the parent was missing and mkdirs created it; false for null, an
     * existing parent, or failed creation.
     */
    public static boolean createParentDirs(final File file) {
        boolean created = false;
        if (file != null) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                created = parentFile.mkdirs();
            }
        }
        return created;
    }

    /**
     * Returns true once targetFile is written; false when baseDir is null, missing or not a
     * directory, when targetFile is an existing directory, or when writing throws. With include
     * true the loop runs twice: the first pass moves to the parent and remembers the directory in
     * a ChainedFilter, so /data/logs yields entries under logs/.
     */
    public static boolean zipDirectory(File baseDir, final File targetFile,
            boolean include, final FileFilter filter) {
        FileFilter chainedFilter = filter;
        // If baseDir has no parent, the second pass sees null here and the method returns false.
        while (baseDir != null && baseDir.exists() && baseDir.isDirectory()) {
            if (targetFile.exists() && targetFile.isDirectory()) {
                break;
            }
            if (include) {
                File directory = baseDir.getParentFile();
                chainedFilter = new ChainedFilter(baseDir, chainedFilter);
                include = false;
                baseDir = directory;
            } else {
                ZipOutputStream stream = null;
                boolean isZip = false;
                FileUtils2.deleteRecursively(targetFile);
                FileUtils2.createParentDirs(targetFile);
                try {
                    stream = new ZipOutputStream(new FileOutputStream(targetFile));
                    // chainedFilter is a ChainedFilter only after the include pass. With include
                    // false on entry, the children of baseDir are written at the archive root.
                    if (chainedFilter instanceof ChainedFilter) {
                        addToZip(baseDir, ((ChainedFilter) chainedFilter).directory.getName(),
                                stream, ((ChainedFilter) chainedFilter).filter);
                    } else {
                        // When include was false on entry, chainedFilter still equals filter, so
                        // listing with filter directly is equivalent.
                        File[] children = filter == null ? baseDir.listFiles() : baseDir.listFiles(filter);
                        for (File child : children) {
                            addToZip(baseDir, child.getName(), stream, filter);
                        }
                    }
                    isZip = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(stream);
                }
                return isZip;
            }
        }
        return false;
    }

    /**
     * Children are deleted depth-first because File.delete fails on a non-empty directory. Returns
     * false for null or missing targets, otherwise true only if every delete succeeded; the
     * non-short-circuit & keeps deleting the remaining children after one fails.
     */
    public static boolean deleteRecursively(final File target) {
        boolean deleted = false;
        if (target == null || !target.exists()) {
            return deleted;
        }
        deleted = true;
        if (target.isDirectory()) {
            for (File child : target.listFiles()) {
                deleted = deleted & deleteRecursively(child);
            }
        }
        deleted = deleted & target.delete();
        if (deleted) {
            return true;
        }
        return deleted;
    }

    /**
     * Pairs the directory to be zipped by name with the caller's filter; accept delegates to that
     * filter and accepts everything when it is null.
     */
    private static final class ChainedFilter implements FileFilter {

        File directory;

        FileFilter filter;

        ChainedFilter(final File basedir, final FileFilter otherFilter) {
            directory = basedir;
            filter = otherFilter;
        }

        @Override
        public final boolean accept(File file) {
            return filter == null || filter.accept(file);
        }

    }

    /**
     * Returns false when zipFile is null or missing, when targetDir is null or an existing file,
     * or when any entry throws; entries extracted before a failure stay on disk.
     */
    public static boolean unzip(final File zipFile, final File targetDir) {
        boolean unziped = false;
        if (zipFile != null && zipFile.exists()) {
            if (targetDir == null || targetDir.exists() && targetDir.isFile()) {
                return unziped;
            }
        } else {
            return unziped;
        }
        FileUtils2.createParentDirs(targetDir);
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // The trailing separator makes the prefix check reject a sibling such as /out2 when
            // the target is /out.
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // When a charset is detected, the name's bytes in that charset are reinterpreted
                // as UTF-8.
                String encode = AppUtils2.detectCharset(name);
                if (encode != null) {
                    name = new String(name.getBytes(encode), "UTF-8");
                }
                // 跳过解压后会落在目标目录之外的条目
                if (!new File(targetDir, name).getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    File dir = new File(targetDir, name);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    File file = new File(targetDir, name);
                    // Anything already at the entry's path, including a directory tree, is removed
                    // before the file is written.
                    FileUtils2.deleteRecursively(file);
                    FileUtils2.createParentDirs(file);
                    IoUtils.copy(zip.getInputStream(entry), new FileOutputStream(file));
                }
            }
            unziped = true;
        } catch (Exception e) {
            unziped = false;
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return unziped;
    }

}
