package com.tencent.smtt.export.external.extension.interfaces;

/** Stand-in for the web SDK's extended settings; the module calls none of its members directly. */
public interface IX5WebSettingsExtension {
}
