/*
 * Empty subclass of BaseActivity that adds nothing of its own.
 */
package com.brirorix.cam.ui;

public abstract class BaseMultiPaneActivity extends BaseActivity {


}
