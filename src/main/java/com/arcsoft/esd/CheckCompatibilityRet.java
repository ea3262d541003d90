package com.arcsoft.esd;

/**
 * An answer of the update service that Update returns; nothing reads its fields.
 */
public class CheckCompatibilityRet {
}
