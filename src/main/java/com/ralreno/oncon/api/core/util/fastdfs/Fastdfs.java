/*
 * Runs file upload, download and delete each on a new background thread and reports the outcome to
 * a listener on that thread. Each async method builds a thread that holds this Fastdfs and calls
 * back into the synchronous uploadFile, downloadFile or deleteFile. An upload succeeds when it
 * returns a non-empty remote path other than the text null. A download or delete succeeds when it
 * returns code 0, and a failed download removes the local destination file.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import android.os.Looper;
import android.text.TextUtils;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.util.Log;

import java.io.File;

public class Fastdfs {

	public interface onUploadFinishLisener {
		/**
		 * 
		 * @param success
		 *            true:成功 false:失败
		 * @param remoteFilePath
		 *            文件上传成功后的路径
		 */
		public void onUploadFinish(boolean success, String remoteFilePath);

		/**
		 * 
		 * @param success
		 *            true:成功 false:失败
		 * @param data
		 *            上传后把远程路径放到remotefilePath属性里面
		 */
		public void onUploadFinishToData(boolean success, FastData data);
	}

	public interface OnDownloadFinishLisener {
		/**
		 * 
		 * @param success
		 *            true:成功 false:失败
		 */
		public void onDownloadFinish(boolean success);
	}

	public interface OnDeleteFinishLisener {
		/**
		 * 
		 * @param success
		 *            true:成功 false:失败
		 */
		public void onDeleteFinish(boolean success);
	}

	public String uploadFile(String filePath) {
		return null;
	}

	public int downloadFile(String fileId, String dstFilePath) {
		return -1;
	}

	public int deleteFile(String fileId) {
		return -1;
	}

	/**
	 * The constructor used decides the callback. A FastData thread reports through
	 * onUploadFinishToData with remotefilePath filled in, and a path thread reports through
	 * onUploadFinish with the path itself.
	 */
	private static class UploadThread extends Thread {
		private String mFilePath = null;
		private onUploadFinishLisener mLisener = null;
		private FastData fastData;
		private Fastdfs mFastdfs;

		public UploadThread(Fastdfs fastdfs, FastData fastData, onUploadFinishLisener lisener) {
			this.fastData = fastData;
			mFilePath = fastData.localfilePath;
			mLisener = lisener;
			mFastdfs = fastdfs;
		}

		/**
		 * @param fastdfs
		 * @param filePath		文件路径
		 * @param lisener
		 */
		public UploadThread(Fastdfs fastdfs, String filePath, onUploadFinishLisener lisener) {
			mFilePath = filePath;
			mLisener = lisener;
			mFastdfs = fastdfs;
		}

		@Override
		public void run() {			
			try {
				// A Looper is prepared on this worker before the listener runs, so callback code
				// that needs one on the current thread finds it. prepare is allowed once per
				// thread, and each of these threads runs only once.
				Looper.prepare();
				String remoteFilePath = mFastdfs.uploadFile(mFilePath);
				if (mLisener != null) {
					// The comparison ignores case, so "NULL" and "" both count as failure just as
					// null does. A failed FastData upload passes null to the callback, not the
					// original object.
					if (!TextUtils.isEmpty(remoteFilePath) && !"null".equalsIgnoreCase(remoteFilePath)) {
						if (fastData != null) {
							fastData.remotefilePath = remoteFilePath;
							mLisener.onUploadFinishToData(true, fastData);
						} else {
							mLisener.onUploadFinish(true, remoteFilePath);
						}
					} else {
						if (fastData != null) {
							mLisener.onUploadFinishToData(false, null);
						} else {
							mLisener.onUploadFinish(false, null);
						}
					}
				}
			} catch (Exception e) {
				// An exception from the upload or from a listener is logged and reported as a
				// failed onUploadFinish.
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onUploadFinish(false, null);
				}
			}finally{
				
				// The looper is quit first, so loop handles what the callback queued and then returns.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}
	}

	/***
	 * 异步
	 */
	public void upload(String filePath, onUploadFinishLisener lisener) {
		// Returns at once without waiting; the listener runs later on the new worker thread, not
		// on the caller's thread.
		UploadThread thread = new UploadThread(this, filePath, lisener);
		thread.start();
	}
	
	public void upload(FastData data, onUploadFinishLisener lisener) {
		UploadThread thread = new UploadThread(this, data, lisener);
		thread.start();
	}
	

	private static class DownloadThread extends Thread {
		private String m_file_id, m_dstFilePath;
		private OnDownloadFinishLisener mLisener;
		private Fastdfs mFastdfs;

		public DownloadThread(Fastdfs fastdfs, String fileId,
				String dstFilePath, OnDownloadFinishLisener lisener) {
			m_file_id = fileId;
			m_dstFilePath = dstFilePath;
			mLisener = lisener;
			mFastdfs = fastdfs;
		}

		@Override
		public void run() {
			try {
				int errno = mFastdfs.downloadFile(m_file_id, m_dstFilePath);
				if (mLisener != null) {
					// Code 0 means success. Any other code first deletes whatever file exists at
					// the destination path and then reports failure. This cleanup sits inside the
					// listener check, so with no listener nothing is deleted.
					if (errno == 0) {
						mLisener.onDownloadFinish(true);
					} else {
						deleteF(m_dstFilePath);
						mLisener.onDownloadFinish(false);
					}
				}
			} catch (Exception e) {
				// An exception is logged and reported as failure, and the destination file is not
				// deleted.
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onDownloadFinish(false);
				}
			}
		}
	}

	public void download(String fileId, String dstFilePath,
			OnDownloadFinishLisener lisener) {
		DownloadThread thread = new DownloadThread(this, fileId, dstFilePath,
				lisener);
		thread.start();
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName		文件path
	 * @return				文件存在时返回true
	 */
	private static boolean deleteF(String fileName) {
		boolean result = false;
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
				result = true;
			}
		}
		return result;
	}
	
	private static class DeleteThread extends Thread {
		private String m_file_id = null;
		private OnDeleteFinishLisener mLisener;
		private Fastdfs mFastdfs;

		public DeleteThread(Fastdfs fastdfs, String fileId,
				OnDeleteFinishLisener lisener) {
			m_file_id = fileId;
			mLisener = lisener;
			mFastdfs = fastdfs;
		}

		@Override
		public void run() {
			try {
				// There is no local cleanup here: code 0 is success, and any other code or an
				// exception is failure.
				int errno = mFastdfs.deleteFile(m_file_id);
				if (mLisener != null) {
					if (errno == 0) {
						mLisener.onDeleteFinish(true);
					} else {
						mLisener.onDeleteFinish(false);
					}
				}
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onDeleteFinish(false);
				}
			}
		}
	}

	public void delete(String fileId, OnDeleteFinishLisener lisener) {
		DeleteThread thread = new DeleteThread(this, fileId, lisener);
		thread.start();
	}
}
