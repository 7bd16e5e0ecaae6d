/*
 * Binds BaseKotlinConverter.convertVariablesDeclaration to a converter instance supplied at
 * construction. The result is a two-argument function that turns a KtVariableDeclaration and an
 * optional parent into a UDeclarationsExpression. Unlike the constructor references, each instance
 * carries its own receiver.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtVariableDeclaration
import org.jetbrains.uast.UDeclarationsExpression
import org.jetbrains.uast.UElement

// Bound reference to BaseKotlinConverter::convertVariablesDeclaration.
internal class ConvertExpressionVariablesDeclaration(
        receiver: Any?
) : FunctionReferenceImpl(
    2, receiver, BaseKotlinConverter::class.java, "convertVariablesDeclaration", "convertVariablesDeclaration(Lorg/jetbrains/kotlin/psi/KtVariableDeclaration;Lorg/jetbrains/uast/UElement;)Lorg/jetbrains/uast/UDeclarationsExpression;", 0
), Function2<KtVariableDeclaration, UElement?, UDeclarationsExpression> {
    /**
     * The receiver is cast on each call, so a receiver of the wrong type only fails here.
     */
    override fun invoke(variable: KtVariableDeclaration, uastParent: UElement?): UDeclarationsExpression {
        return (receiver as BaseKotlinConverter).convertVariablesDeclaration(variable, uastParent)
    }
}
