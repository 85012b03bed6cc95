/*
 * Empty interface with no methods; PlaybackConnector implements it.
 */
package com.branorix.playback;

interface PlaybackController {}
