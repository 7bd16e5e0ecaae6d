/*
 * A singleton Function2 over the KotlinUTryExpression constructor that turns a KtTryExpression and
 * an optional parent into a new wrapper.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtTryExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUTryExpression constructor.
internal object ConvertExpressionTryExpression : FunctionReferenceImpl(
    2, KotlinUTryExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtTryExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtTryExpression, UElement?, KotlinUTryExpression> {
    /**
     * The object holds no state, so the single shared instance can serve every call.
     */
    override fun invoke(psi: KtTryExpression, uastParent: UElement?): KotlinUTryExpression {
        return KotlinUTryExpression(psi, uastParent)
    }
}
