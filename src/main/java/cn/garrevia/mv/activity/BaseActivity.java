/*
 * A FragmentActivity subclass with no members of its own.
 */
package cn.garrevia.mv.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
