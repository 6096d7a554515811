/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.norrator.zhongcai.tool;

import androidx.core.content.FileProvider;

public class MFileProvider extends FileProvider {
}
