/*
 * Holds a single shared, unbound three-argument function that builds a KotlinULocalVariable from a
 * PsiLocalVariable, an optional Kotlin source element and an optional parent. The "<init>" name
 * and void descriptor mark the referenced member as a constructor.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import com.intellij.psi.PsiLocalVariable

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.uast.UElement

// Reference to the KotlinULocalVariable constructor.
internal object ConvertDeclarationLocalVariable : FunctionReferenceImpl(
    3, KotlinULocalVariable::class.java, "<init>", "<init>(Lcom/intellij/psi/PsiLocalVariable;Lorg/jetbrains/kotlin/psi/KtElement;Lorg/jetbrains/uast/UElement;)V", 0
), Function3<PsiLocalVariable, KtElement?, UElement?, KotlinULocalVariable> {
    /**
     * Arguments pass straight through in the order the constructor's descriptor lists them.
     */
    override fun invoke(psi: PsiLocalVariable, sourcePsi: KtElement?, uastParent: UElement?): KotlinULocalVariable {
        return KotlinULocalVariable(psi, sourcePsi, uastParent)
    }
}
