/*
 * Empty Strategy implementation that StrategyHolder uses as its starting value.
 */
package ads.identifier;

public final class DefaultStrategy implements Strategy {
}
