/*
 * Abstract base type with no members, extended by SkeletonRequestManager.
 */
package com.brirorix.cam.data.requestmanager;

public abstract class BaseRequestManager {}
