/*
 * Subclasses the support library FileProvider without changing any of its behaviour.
 */
package com.mivorio.dev623845.app701876;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
