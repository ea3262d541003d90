/*
 * Saves a DLTask with Java object serialization to a file named after the task's filename with
 * .tsk added.
 */
package com.elmerex.video.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Recorder {

	private DLTask dlTask;

	public Recorder(DLTask newTask) {
		dlTask = newTask;
	}

	public void record() {
		ObjectOutputStream ous = null;
		try {
			ous = new ObjectOutputStream(new FileOutputStream(
					dlTask.getFilename() + ".tsk"));
			// DLTask must be serializable; otherwise writeObject throws an IOException, which is
			// rethrown as a RuntimeException.
			ous.writeObject(dlTask);
			ous.close();
		} catch (IOException e) {

			e.printStackTrace();
			throw new RuntimeException(e);

		} finally {
			// Closing again here covers the case where writeObject failed before the close inside
			// the try block ran.
			if (ous != null) {
				try {
					ous.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
	}
}
