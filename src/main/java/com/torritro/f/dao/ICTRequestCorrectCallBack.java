/*
 * Adds no methods, so implementers supply only the two inherited base hooks.
 */
package com.torritro.f.dao;

public interface ICTRequestCorrectCallBack extends ICTBaseCallBack{

}
