/*
 * Holds a single shared two-argument function that converts a Kotlin when expression,
 * KtWhenExpression, into a KotlinUSwitchExpression. It calls that constructor with the element and
 * an optional parent.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtWhenExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUSwitchExpression constructor.
internal object ConvertExpressionSwitchExpression : FunctionReferenceImpl(
    2, KotlinUSwitchExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtWhenExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtWhenExpression, UElement?, KotlinUSwitchExpression> {
    /**
     * No selection logic lives here; the result is always a new KotlinUSwitchExpression.
     */
    override fun invoke(psi: KtWhenExpression, uastParent: UElement?): KotlinUSwitchExpression {
        return KotlinUSwitchExpression(psi, uastParent)
    }
}
