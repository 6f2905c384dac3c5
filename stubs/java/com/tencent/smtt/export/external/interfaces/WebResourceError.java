/*
 * Stand-in for the X5 (Tencent TBS) SDK type of this name, which no registry serves; the app only
 * passes it on. See README.md.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
