package com.seldavio.utils;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider; its authority is this class's full name.
 */
public class GenericFileProvider extends FileProvider {
}
