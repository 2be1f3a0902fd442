// Stand-in for the mediation SDK's load-while-show support states (the host, which is not to be had here).
package com.ironsource.mediationsdk;

public enum LoadWhileShowSupportState {
    NONE,
    LOAD_WHILE_SHOW_BY_INSTANCE
}
