/*
 * The six bridge kinds as enum constants; their declaration order sets ordinal().
 */
package app.bridge.scene;

public enum BridgeType {
    GardenBridge,
    WoodBridge,
    AsfaltBridge,
    CardsBridge,
    ChessBridge,
    BooksBridge,
}
