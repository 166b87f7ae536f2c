package pairs

import kotlin.jvm.internal.Lambda

// Two-argument lambda that pairs its arguments
object PairLambda : Lambda<Pair<Any?, Any?>>(2), Function2<Any?, Any?, Pair<Any?, Any?>> {
    /**
     * Arguments go to the Pair in call order, and either may be null.
     */
    override fun invoke(a: Any?, b: Any?): Pair<Any?, Any?> = Pair(a, b)
}
