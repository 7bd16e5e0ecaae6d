/*
 * Holds a single shared two-argument function that builds a KotlinUWhileExpression from a
 * KtWhileExpression and an optional parent. The constructor and its descriptor are named in the
 * reference metadata.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtWhileExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUWhileExpression constructor.
internal object ConvertExpressionWhileExpression : FunctionReferenceImpl(
    2, KotlinUWhileExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtWhileExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtWhileExpression, UElement?, KotlinUWhileExpression> {
    /**
     * A new wrapper is returned on every call.
     */
    override fun invoke(psi: KtWhileExpression, uastParent: UElement?): KotlinUWhileExpression {
        return KotlinUWhileExpression(psi, uastParent)
    }
}
