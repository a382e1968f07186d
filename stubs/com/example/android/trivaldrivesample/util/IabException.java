// Stand-in for the Play in-app billing helper, which can't be had here: a failed inventory query; the stand-in's queries don't fail.
package com.example.android.trivaldrivesample.util;

public class IabException extends Exception {
}
