package com.cysania.www.function.album;

// Marker type taken by the DealPageListener constructor; never instantiated.
public class DealAlbumActivity$1 {}
