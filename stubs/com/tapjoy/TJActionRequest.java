// Stand-in for the Tapjoy SDK, which can't be had here: a purchase or reward request; the stand-in makes none.
package com.tapjoy;

public interface TJActionRequest {
}
