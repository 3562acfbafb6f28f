package com.dravefen.AndroidNotch;

public final class R {

  private R() {}
}
