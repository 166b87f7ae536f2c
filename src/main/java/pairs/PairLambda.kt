package pairs

import tuples.Pair2
import tuples.pairOf
import functions.BinaryFunction
import lambdas.FunctionLambda

// Two-argument lambda that pairs its arguments
object PairLambda : FunctionLambda<Pair2<Any?, Any?>>(2), BinaryFunction<Any?, Any?, Pair2<Any?, Any?>> {
    /**
     * Arguments go to pairOf in call order, and either may be null.
     */
    override fun invoke(a: Any?, b: Any?): Pair2<Any?, Any?> = pairOf(a, b)
}
