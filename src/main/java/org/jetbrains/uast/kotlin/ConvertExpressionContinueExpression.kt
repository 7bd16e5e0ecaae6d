/*
 * A stateless singleton that exposes the KotlinUContinueExpression constructor as a Function2.
 * This lets a KtContinueExpression and an optional parent be converted wherever a function value
 * is accepted.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtContinueExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUContinueExpression constructor.
internal object ConvertExpressionContinueExpression : FunctionReferenceImpl(
    2, KotlinUContinueExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtContinueExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtContinueExpression, UElement?, KotlinUContinueExpression> {
    /**
     * There is no caching: each call returns a new wrapper, even for the same PSI element.
     */
    override fun invoke(psi: KtContinueExpression, uastParent: UElement?): KotlinUContinueExpression {
        return KotlinUContinueExpression(psi, uastParent)
    }
}
