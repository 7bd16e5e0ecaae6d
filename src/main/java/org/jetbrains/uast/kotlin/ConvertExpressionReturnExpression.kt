/*
 * Wraps the KotlinUReturnExpression constructor in a stateless singleton Function2. This lets a
 * KtReturnExpression with an optional parent be converted through a function value.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtReturnExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUReturnExpression constructor.
internal object ConvertExpressionReturnExpression : FunctionReferenceImpl(
    2, KotlinUReturnExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtReturnExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtReturnExpression, UElement?, KotlinUReturnExpression> {
    /**
     * Each call creates a separate wrapper, and the parent, null or not, goes straight to the
     * constructor.
     */
    override fun invoke(psi: KtReturnExpression, uastParent: UElement?): KotlinUReturnExpression {
        return KotlinUReturnExpression(psi, uastParent)
    }
}
