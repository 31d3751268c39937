/*
 * An empty FileProvider subclass; all of its file sharing behaviour comes from the androidx
 * FileProvider.
 */
package com.pritera.deryaabla;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }
