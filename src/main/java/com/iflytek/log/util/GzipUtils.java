/*
 * Works on whole byte arrays in memory: gzip compresses, gunzip decompresses, and xor masks the
 * leading bytes of a buffer in place. The two compression methods log their failures and return
 * null instead of throwing, so callers must check for null.
 */
package com.iflytek.log.util;

import android.os.Build;

import com.iflytek.yd.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils
{
	private static Throwable callerTrace = new Throwable();

	public static byte[] gzip(byte[] content)
	{
		byte[] result = null;

		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;

		try
		{
			bais = new ByteArrayInputStream(content);
			baos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(baos);

			// Copies the input through an 8 KB buffer. Empty input still produces a valid gzip
			// header and trailer.
			byte[] buf = new byte[8192];
			for (int len; (len = bais.read(buf)) != -1;)
			{
				gos.write(buf, 0, len);
			}
			// On API level 19 flush is skipped after finish.
			gos.finish();
			// Build.VERSION.SDK is a string. If it fails to parse, the NumberFormatException
			// branch leaves result null even though compression already succeeded.
			if (Integer.parseInt(Build.VERSION.SDK) != 19)
				gos.flush();

			// finish has already written the trailer, so this array is a complete gzip stream
			// before close runs.
			result = baos.toByteArray();
		}
		catch (IOException e)
		{
			Logging.e("IflyHelper", "gZip() error!", e);
		}
		catch (NumberFormatException e)
		{
			Logging.e("IflyHelper", "gZip() error!", e);
		}
		finally
		{
			if (gos != null)
			{
				try
				{
					gos.close();
				}
				catch (IOException e)
				{
				}
			}
			if (baos != null)
			{
				try
				{
					baos.flush();
					baos.close();
				}
				catch (IOException e)
				{
				}
			}
			if (bais != null)
			{
				try
				{
					bais.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return result;
	}

	public static byte[] gunzip(byte[] content)
	{
		byte[] result = null;

		ByteArrayInputStream bais = null;
		GZIPInputStream gis = null;
		DataInputStream dis = null;
		int tmpLength = 0;
		byte[] buf = new byte[1024];

		try
		{
			bais = new ByteArrayInputStream(content);
			gis = new GZIPInputStream(bais);
			dis = new DataInputStream(gis);

			// The output buffer starts at the compressed length and grows as needed. Input that is
			// not gzip or is truncated throws IOException, and the method returns null.
			ByteArrayOutputStream out = new ByteArrayOutputStream(content.length);
			for (; (tmpLength = dis.read(buf, 0, buf.length)) != -1;)
			{
				out.write(buf, 0, tmpLength);
			}
			result = out.toByteArray();
		}
		catch (IOException e)
		{
			Logging.e("IflyHelper", "unGZip() error!", e);
		}
		finally
		{
			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch (IOException e)
				{
				}
			}
			if (bais != null)
			{
				try
				{
					bais.close();
				}
				catch (IOException e)
				{
				}
			}
			if (gis != null)
			{
				try
				{
					gis.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return result;
	}

	/**
	 * Changes buffer in place and returns the same array, XORing only its first xor_key.length
	 * bytes. For example, a 10-byte buffer with a 4-byte key changes bytes 0 to 3, and applying
	 * that key again restores them. Returns null for a null or empty key, or for a key longer than
	 * buffer.
	 */
	public static final byte[] xor(byte[] buffer, byte[] xor_key)
	{
		byte[] result = null;

		if (xor_key == null || xor_key.length == 0 || xor_key.length > buffer.length)
		{
			result = null;
		}
		else
		{
			for (int i = 0; i < xor_key.length; i++)
			{
				buffer[i] ^= xor_key[i];
			}
			result = buffer;
		}

		return result;
	}
}
