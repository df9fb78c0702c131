// Stand-in for the maker's player library (com.obdera.baseplayer): what every player offers its base screen.
package com.obdera.baseplayer;

public interface BasePlayer {
    void setSpeed(float speed);
}
