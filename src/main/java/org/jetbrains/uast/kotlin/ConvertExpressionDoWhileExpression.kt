/*
 * A singleton function value for the KotlinUDoWhileExpression constructor that returns a new
 * wrapper for a KtDoWhileExpression and an optional parent. The arity of 2 given to the base class
 * matches Function2.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtDoWhileExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUDoWhileExpression constructor.
internal object ConvertExpressionDoWhileExpression : FunctionReferenceImpl(
    2, KotlinUDoWhileExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtDoWhileExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtDoWhileExpression, UElement?, KotlinUDoWhileExpression> {
    /**
     * Arguments reach the constructor in the order its descriptor lists them.
     */
    override fun invoke(psi: KtDoWhileExpression, uastParent: UElement?): KotlinUDoWhileExpression {
        return KotlinUDoWhileExpression(psi, uastParent)
    }
}
