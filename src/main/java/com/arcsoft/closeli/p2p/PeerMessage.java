/*
 * Defines fixed-size peer message layouts made of consecutive 4-byte integer fields, each with
 * getBytes to serialize through ByteUtils and parse to read them back, plus the command codes they
 * carry. GetImageRequest is preset with CMD_GetStreamImage; ImageSizeInfo carries a command and an
 * image size.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.utils.ByteUtils;

public class PeerMessage {
    /**
     * Layout: cmd at bytes 0-3, channel at 4-7, offset at 8-11, giving fixedsize 12; a new request
     * serializes channel and offset as 0 since nothing else sets them.
     */
    public static class GetImageRequest {
        public static final int fixedsize = 12;
        private int cmd;
        private int channel;
        private int offset;

        public GetImageRequest() {
            this.cmd = UserCmd.CMD_GetStreamImage;
        }

        public byte[] getBytes() throws UtilException {
            byte[] result = new byte[fixedsize];
            byte[] tempArray = ByteUtils.integerToFourBytes(this.cmd);
            System.arraycopy(tempArray, 0, result, 0, 4);

            tempArray = ByteUtils.integerToFourBytes(this.channel);
            System.arraycopy(tempArray, 0, result, 4, 4);

            tempArray = ByteUtils.integerToFourBytes(this.offset);
            System.arraycopy(tempArray, 0, result, 8, 4);

            return result;
        }

        public void parse(byte[] srcarray) throws UtilException {
            // A 5-byte scratch buffer (32/8 + 1) is reused for each field; only its first four
            // bytes are written and the fifth stays zero. srcarray needs at least 12 bytes or
            // arraycopy throws IndexOutOfBoundsException.
            byte[] tempArray = new byte[Integer.SIZE/Byte.SIZE + 1];

            System.arraycopy(srcarray, 0, tempArray, 0, 4);
            this.cmd = (int)ByteUtils.fourBytesToLong(tempArray);

            System.arraycopy(srcarray, 4, tempArray, 0, 4);
            this.channel = (int)ByteUtils.fourBytesToLong(tempArray);
            
            System.arraycopy(srcarray, 8, tempArray, 0, 4);
            this.offset = (int) ByteUtils.fourBytesToLong(tempArray);
        }
    }

    /**
     * Layout: cmd at bytes 0-3 and imageSize at 4-7, fixedsize 8; cmd is set only by parse, so
     * getBytes on a new instance writes it as 0.
     */
    public static class ImageSizeInfo {
        public static final int fixedsize = 8;
        private int cmd;
        private int imageSize;

        public ImageSizeInfo() {
        }

        public byte[] getBytes() throws UtilException {
            byte[] result = new byte[fixedsize];
            byte[] tempArray = ByteUtils.integerToFourBytes(this.cmd);
            System.arraycopy(tempArray, 0, result, 0, 4);

            tempArray = ByteUtils.integerToFourBytes(this.imageSize);
            System.arraycopy(tempArray, 0, result, 4, 4);

            return result;
        }

        public int getImageSize() {
            return imageSize;
        }

        public void parse(byte[] srcarray) throws UtilException {
            // Same scratch-buffer scheme as GetImageRequest.parse; srcarray needs at least 8
            // bytes.
            byte[] tempArray = new byte[Integer.SIZE/Byte.SIZE + 1];
            System.arraycopy(srcarray, 0, tempArray, 0, 4);
            this.cmd = (int)ByteUtils.fourBytesToLong(tempArray);

            System.arraycopy(srcarray, 4, tempArray, 0, 4);
            this.imageSize = (int)ByteUtils.fourBytesToLong(tempArray);
        }

        public void setImageSize(int imageSize) {
            this.imageSize = imageSize;
        }
    }

    public static class UserCmd {

        /**
         * 获取图片数据
         */
        public static final int CMD_GetStreamImage = 0x0711;
        /**
         * Stub状态
         */
        public static final int CMD_PushStubStatus = 0x0715;
        public static final int CMD_PushIPCameraTime = 0x071B;
        public static final int CMD_CameraUploadStatus = 0x07E5;
        public static final int CMD_GetStreamImage_Rec = 0x8711;

        private UserCmd() {
        }
    }

    private PeerMessage() {
    }
}
