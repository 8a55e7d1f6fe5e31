/*
 * Marks a FileProvider subclass that adds no behaviour of its own.
 */
package com.netease.ps.share;

import androidx.core.content.FileProvider;

public final class AuthFileProvider extends FileProvider {

}
