/*
 * Stand-in for ShareSDK (social sharing and sign-in, which no registry serves): a social
 * platform. No platform's app is on this machine and no platform can be reached, so authorising,
 * querying the user and sharing end in the listener's onError.
 */
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** What to share. */
    public static class ShareParams {
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        /**
         * In this stub this setter and the ones below drop their value; ShareSDK's ShareParams
         * keeps them for the share.
         */
        public void setTitle(String title) {
        }

        public void setTitleUrl(String url) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String url) {
        }

        public void setImagePath(String path) {
        }

        public void setComment(String comment) {
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's own app is installed; none is. */
    public boolean isClientValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " cannot be reached"));
        }
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }
}
