package com.ralreno.oncon.api.core.im.listener;

/**
 * Told how a login ended.
 */
public interface IMLoginListener extends IMLoginoutListener {
}
