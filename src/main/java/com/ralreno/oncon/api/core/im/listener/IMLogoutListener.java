package com.ralreno.oncon.api.core.im.listener;

/**
 * Told how a logout ended.
 */
public interface IMLogoutListener extends IMLoginoutListener {
}
