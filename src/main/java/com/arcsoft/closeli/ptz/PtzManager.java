package com.arcsoft.closeli.ptz;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.PtzPositionInfo;

/**
 * Each call builds a fresh request and runs it at once on the calling thread. Every method returns
 * 4102 when not logged in and 4110 when the camera is offline, checked in that order.
 */
public class PtzManager {

	/**
	 * Do PTZ continuous move with direction
	 */
	public static int doPtzContinuos(CameraInfo camera, int direction) {
		PtzContinuousMove request = new PtzContinuousMove(camera, direction);
		return request.execute();

	}

	/**
	 * do ptz once move with direction
	 */
	public static int doPtzOnce(CameraInfo camera, int direction) {
		PtzOnceMove request = new PtzOnceMove(camera, direction);
		return request.execute();
	}

	/**
	 * Query current ptz position of specified camera
	 */
	public static GetPtzPositionResult getCurrentPtzPosition(CameraInfo camera) {
		PtzPositionQuery request = new PtzPositionQuery(camera);
		return request.execute();
	}

	/**
	 * Reset ptz position of specified camera
	 */
	public static int resetPtzPosition(CameraInfo camera) {
		PtzPositionReset request = new PtzPositionReset(camera);
		return request.execute();
	}

	/**
	 * Set ptz position for specified camera
	 */
	public static int setPtzPosition(CameraInfo camera, PtzPositionInfo ptz) {
		PtzPositionSet request = new PtzPositionSet(camera, ptz);
		return request.execute();
	}

	/**
	 * Stop ptz move for specified camera
	 */
	public static int stopPtzContinuos(CameraInfo camera) {
		PtzContinuousStop request = new PtzContinuousStop(camera);
		return request.execute();
	}
}
