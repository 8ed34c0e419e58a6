/*
 * Names the wallpaper to fetch; getWallpaper turns the lowercased name into the provider path.
 */
package com.norletor.wallpapers.api;

/**
 * Which of the board's wallpapers to get.
 */
public enum Which {
    BLURRED
}
