// Stand-in for the protection shell's base Application (not shipped here): a plain Application.
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
