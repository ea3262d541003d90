/*
 * Static helpers that move data between streams, byte arrays, bitmaps and Java serialization. Each
 * helper catches IOExceptions itself, prints the stack trace and reports failure through its
 * return value (-1, false or null) instead of throwing. The helpers that take a stream close it
 * before returning, on success and on caught failures, so callers should not use it afterwards.
 */
package com.iflytek.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class IoUtils {

    /**
     * Copies in 1024-byte chunks through buffered wrappers and returns the total byte count. It
     * returns -1 if reading, writing or flushing the buffered output fails, and closes both passed
     * streams afterwards.
     */
    public static int copy(InputStream inputStream, OutputStream outputStream) {
        // starts at 0 and accumulates the bytes read on top of it
        int copySize = 0;
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        BufferedOutputStream bos = new BufferedOutputStream(outputStream);
        try {
            int count;
            byte[] buffer = new byte[1024];
            // read with a non-empty buffer returns -1 at end of stream, which ends the loop.
            while ((count = bis.read(buffer)) > 0) {
                copySize = copySize + count;
                bos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            copySize = -1;
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Flushing pushes the last partial chunk into outputStream, so a failure here also
                // makes the result -1.
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                copySize = -1;
            }

            // Closing the wrappers already closed the underlying streams. Failures in these
            // repeated closes are only printed and leave the result unchanged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return copySize;
    }

    /**
     * Copies source by serializing it into a byte array and reading it back, so every object it
     * reaches must be serializable. A non-serializable member raises an IOException, and a missing
     * class raises ClassNotFoundException; either way the trace is printed and null is returned.
     * The cast to T is unchecked.
     */
    public static <T> T deepCopy(T source) {
        T result = null;
        ByteArrayOutputStream out = null;
        ObjectInputStream in = null;
        try {
            out = new ByteArrayOutputStream();
            ObjectOutputStream bos = new ObjectOutputStream(out);
            bos.writeObject(source);
            in = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()));
            result = (T) in.readObject();

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;

    }

    /**
     * Ignores null and prints instead of throwing an IOException from close, so it can be called
     * from a finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes at quality 100 and closes the stream. Returns true only if the bitmap is non-null and
     * both compression and flushing succeeded.
     */
    public static boolean writeBitmap(OutputStream outputStream, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        if (bitmap == null) {
            return false;
        } else {
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            // Quality 100 is the highest setting, and lossless formats such as PNG ignore it.
            boolean isSuccess = bitmap.compress(compressFormat, 100, bos);

            try {
                bos.flush();
                // Closing the buffered wrapper also closes outputStream.
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            return isSuccess;

        }

    }

    /**
     * Closes the passed stream in every case. Returns true only if writeObject and the flush after
     * it completed without an IOException.
     */
    public static boolean writeObject2(OutputStream outputStream, Object object) {
        boolean isSuccess = false;
        ObjectOutputStream out = null;
        try {
            // The constructor writes the serialization header at once, so if it fails, out stays
            // null and only outputStream is closed below.
            out = new ObjectOutputStream(outputStream);
            out.writeObject(object);
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
            }

            try {
                // When out exists, out.close has already closed outputStream. This second flush
                // and close only prints failures and does not change the result.
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return isSuccess;
    }

    /**
     * Closes the passed stream in every case. Returns true only if the write and the flush after
     * it did not throw.
     */
    public static boolean writeBytes(OutputStream outputStream, byte[] bytes) {
        boolean isSuccess = false;
        BufferedOutputStream bos = new BufferedOutputStream(outputStream);

        try {
            bos.write(bytes);
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // A flush failure turns a successful write into false, because buffered bytes may
                // not have reached outputStream.
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }

            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return isSuccess;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes it. Returns null when
     * inputStream is null or a read fails, because response is set only after the loop completes;
     * an empty stream gives an empty array.
     */
    public static byte[] readBytes(InputStream inputStream) {
        byte[] response = null;
        if (inputStream != null) {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                int count;
                byte[] buffer = new byte[1024];
                while ((count = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
                response = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        return response;
    }

    /**
     * Deserializes one object and closes the streams. The finally block runs after the return
     * inside try as well. On failure, result is never assigned, so null is returned.
     */
    public static Object readObject(InputStream inputStream) {
        Object result = null;
        ObjectInputStream in = null;

        try {
            in = new ObjectInputStream(inputStream);
            Object object = in.readObject();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }
}
