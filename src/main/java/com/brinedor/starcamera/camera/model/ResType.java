package com.brinedor.starcamera.camera.model;

/**
 * Where a group's files live: bundled in the app's assets, or downloaded into its storage.
 */
public enum ResType {
    ASSET,
    ONLINE
}
