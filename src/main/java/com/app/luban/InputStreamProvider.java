/*
 * Abstracts a source that can open an input stream and report its path.
 */
package com.app.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 输入流提供者
 */
public interface InputStreamProvider {

    InputStream open() throws IOException;

    String getPath();
}
