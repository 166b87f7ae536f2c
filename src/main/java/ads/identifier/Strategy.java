/*
 * Interface with no members, implemented by DefaultStrategy and held by StrategyHolder.
 */
package ads.identifier;

public interface Strategy {
}
