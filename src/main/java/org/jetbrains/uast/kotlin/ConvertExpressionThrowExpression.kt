/*
 * A stateless singleton function that builds a KotlinUThrowExpression from a KtThrowExpression and
 * an optional parent. The base class holds arity 2, the owner class and the constructor
 * descriptor.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtThrowExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUThrowExpression constructor.
internal object ConvertExpressionThrowExpression : FunctionReferenceImpl(
    2, KotlinUThrowExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtThrowExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtThrowExpression, UElement?, KotlinUThrowExpression> {
    /**
     * Both arguments pass through unchanged.
     */
    override fun invoke(psi: KtThrowExpression, uastParent: UElement?): KotlinUThrowExpression {
        return KotlinUThrowExpression(psi, uastParent)
    }
}
