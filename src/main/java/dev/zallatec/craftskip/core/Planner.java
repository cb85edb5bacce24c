/*
 * Plans how to craft a requested quantity from a keyed item stock with a fixed set of recipes. It
 * searches depth-first with backtracking, filling each ingredient slot either from stock or by
 * recursively crafting that key with another recipe. plan runs the main Search for a whole number
 * of recipe executions and returns the starting stock, the final stock and the ordered steps.
 * maximum and candidatesDescending call plan for each quantity from a bound down to 1 and split
 * one node budget among those calls. diagnose runs a separate search that may mark slots as
 * missing and reports the smallest missing set it found. Each search polls the cancel flag at
 * every node and unwinds by exception on cancellation or arithmetic overflow.
 */
package dev.zallatec.craftskip.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

/** Pure stock-only recursive planner. Minecraft types are absent from this API. */
public final class Planner {
    public record Ingredient(List<String> alternatives) {
        /**
         * Rejects a null, empty or blank-containing list, then deduplicates and sorts the keys.
         * Ingredients built from the same keys in any order are therefore equal, and later stable
         * sorts start from alphabetical order.
         */
        public Ingredient { if (alternatives==null || alternatives.isEmpty() || alternatives.stream().anyMatch(s->s==null||s.isBlank())) throw new IllegalArgumentException("Empty ingredient"); alternatives=alternatives.stream().distinct().sorted().toList(); }
        public static Ingredient of(String... keys) { return new Ingredient(List.of(keys)); }
    }
    /**
     * Executing a recipe takes one unit per ingredient slot and adds count units of output plus
     * every remainder entry to the stock; width and height are checked against the Limits grid.
     */
    public record Recipe(String id, String output, long count, List<Ingredient> ingredients, Map<String,Long> remainders, int width, int height) {
        /**
         * The slot count may not exceed width*height, which is computed in long so the product
         * cannot overflow; every remainder amount must be at least 1.
         */
        public Recipe { Objects.requireNonNull(id); Objects.requireNonNull(output); ingredients=List.copyOf(ingredients); remainders=Map.copyOf(remainders); if (id.isBlank()||output.isBlank()||count<1||ingredients.isEmpty()||width<1||height<1||ingredients.size()>(long)width*height||remainders.entrySet().stream().anyMatch(e->e.getKey().isBlank()||e.getValue()<1)) throw new IllegalArgumentException("Invalid recipe "+id); }
    }
    /**
     * Bounds on the grid a recipe may occupy, the length of the crafting chain (1..128), node
     * visits and total steps in a plan; table() gives a 3x3 grid, depth 32, 20,000 nodes and 256
     * steps.
     */
    public record Limits(int gridWidth,int gridHeight,int depth,int nodes,int operations) { public Limits { if (gridWidth<1||gridHeight<1||depth<1||depth>128||nodes<1||operations<1) throw new IllegalArgumentException("Invalid search limits"); } public static Limits table() { return new Limits(3,3,32,20_000,256); } }
    /**
     * One recipe execution, with the units of each key it took, one per slot.
     */
    public record Step(String recipeId, Map<String,Long> consumed) { public Step { consumed=Map.copyOf(consumed); } }
    /**
     * initial is the cleaned starting stock and remaining the stock after every step; matches
     * compares an inventory cleaned the same way. An intermediate that is crafted and fully used
     * shows up in neither netConsumed nor netSurplus.
     */
    public record Plan(String recipeId,long requested,long produced,Map<String,Long> initial,Map<String,Long> remaining,List<Step> steps) { public Plan { initial=Map.copyOf(initial); remaining=Map.copyOf(remaining); steps=List.copyOf(steps); } public boolean matches(Map<String,Long> inventory){return initial.equals(clean(inventory));} public Map<String,Long> netConsumed(){return positiveDifference(initial,remaining);} public Map<String,Long> netSurplus(){return positiveDifference(remaining,initial);} }
    /**
     * UNAVAILABLE means the search finished without a plan, and LIMIT that a node, depth or step
     * bound cut it short; CAPACITY comes only from maximum, and QUANTITY_LIMIT from the batch
     * methods.
     */
    public enum Failure { UNAVAILABLE, CAPACITY, QUANTITY_LIMIT, LIMIT, CANCELED, OVERFLOW }
    /**
     * Every Result the planner builds sets exactly one of plan and failure; visited is the number
     * of nodes spent.
     */
    public record Result(Plan plan, Failure failure, int visited) { public boolean success(){return plan!=null;} }
    /**
     * missing counts per key the slots that could be filled neither from stock nor by crafting;
     * limited means a bound was hit, so the set may not be minimal.
     */
    public record Diagnosis(Map<String,Long> missing, boolean found, boolean limited, int visited) { public Diagnosis { missing=Map.copyOf(missing); } }
    /**
     * failure may be set next to a non-empty list when the shared budget ran out.
     */
    public record Candidates(List<Plan> plans, Failure failure, int visited) { public Candidates { plans=List.copyOf(plans); } }

    /**
     * byOutput lists each output's recipes sorted by id, so search order does not depend on the
     * order of the input collection.
     */
    private final Map<String,Recipe> byId; private final Map<String,List<Recipe>> byOutput;
    /**
     * A repeated id throws before either map is stored; both maps end up unmodifiable.
     */
    public Planner(Collection<Recipe> recipes) { Map<String,Recipe> ids=new LinkedHashMap<>(); Map<String,List<Recipe>> outputs=new HashMap<>(); for(Recipe r:recipes){ if(ids.putIfAbsent(r.id,r)!=null) throw new IllegalArgumentException("Duplicate recipe"); outputs.computeIfAbsent(r.output,k->new ArrayList<>()).add(r);} byId=Map.copyOf(ids); outputs.replaceAll((k,v)->v.stream().sorted(Comparator.comparing(Recipe::id)).toList()); byOutput=Map.copyOf(outputs); }
    public Result plan(String recipeId,long quantity,Map<String,Long> stock,Set<String> protectedKeys,Limits limits,BooleanSupplier canceled) { return plan(recipeId,quantity,stock,protectedKeys,Set.of(),limits,canceled); }
    /**
     * Executions are the ceiling of quantity over count: quantity 5 with count 4 gives 1+(5-1)/4 =
     * 2 executions, producing 8. Stock is cleaned first, so invalid stock throws even for an
     * unknown recipe. An unknown target, or one whose output is protected, fails as UNAVAILABLE
     * with 0 visited. A null search result becomes LIMIT if any bound was hit, else UNAVAILABLE.
     */
    public Result plan(String recipeId,long quantity,Map<String,Long> stock,Set<String> protectedKeys,Set<String> preferredKeys,Limits limits,BooleanSupplier canceled) { if(quantity<1||quantity>1_000_000) throw new IllegalArgumentException("Invalid quantity"); Map<String,Long> initial=clean(stock); Recipe target=byId.get(recipeId); if(target==null||protectedKeys.contains(target.output)) return new Result(null,Failure.UNAVAILABLE,0); Search search=new Search(limits,Set.copyOf(protectedKeys),Set.copyOf(preferredKeys),canceled); try { long executions=1+(quantity-1)/target.count; State result=search.repeat(target,executions,new State(initial,List.of()),s->s); return result==null?new Result(null,search.exhausted?Failure.LIMIT:Failure.UNAVAILABLE,search.nodes):new Result(new Plan(recipeId,quantity,Math.multiplyExact(executions,target.count),initial,result.stock,result.steps),null,search.nodes); } catch(Canceled e){return new Result(null,Failure.CANCELED,search.nodes);} catch(ArithmeticException e){return new Result(null,Failure.OVERFLOW,search.nodes);} }
    /** Returns the strongest missing-input frontier that the bounded search could verify. */
    public Diagnosis diagnose(String recipeId,Map<String,Long> stock,Set<String> protectedKeys,Set<String> preferredKeys,Limits limits,BooleanSupplier canceled) { Map<String,Long> initial=clean(stock); Recipe target=byId.get(recipeId); if(target==null||protectedKeys.contains(target.output)) return new Diagnosis(Map.of(),false,false,0); DiagnosticSearch search=new DiagnosticSearch(limits,Set.copyOf(protectedKeys),Set.copyOf(preferredKeys),canceled); try{ DiagnosticState result=search.craft(target,new DiagnosticState(initial,Map.of(),List.of()),Set.of(target.output),true); if(search.best!=null)result=search.best; return new Diagnosis(result==null?Map.of():result.missing,result!=null,search.exhausted,search.nodes); } catch(Canceled ignored){ return new Diagnosis(Map.of(),false,search.exhausted,search.nodes); } catch(ArithmeticException ignored){ return new Diagnosis(Map.of(),false,search.exhausted,search.nodes); } }

    /** Finds the largest acceptable batch quantity in {@code 1..maxQuantity}. */
    public Result maximum(String id,int maxQuantity,Map<String,Long> stock,Set<String> protectedKeys,Limits limits,BooleanSupplier canceled) { return maximum(id,maxQuantity,stock,protectedKeys,Set.of(),limits,canceled,plan->true); }
    public Result maximum(String id,int maxQuantity,Map<String,Long> stock,Set<String> protectedKeys,Set<String> preferredKeys,Limits limits,BooleanSupplier canceled) { return maximum(id,maxQuantity,stock,protectedKeys,preferredKeys,limits,canceled,plan->true); }
    public Result maximum(String id,int maxQuantity,Map<String,Long> stock,Set<String> protectedKeys,Limits limits,BooleanSupplier canceled,Predicate<Plan> acceptable) { return maximum(id,maxQuantity,stock,protectedKeys,Set.of(),limits,canceled,acceptable); }
    /**
     * Tries quantities from maxQuantity down and returns the first plan that produces at most
     * maxQuantity and passes acceptable. Each try gets the ceiling of unspent nodes over the
     * quantities left, at least 1: 20,000 nodes with bound 64 gives the first try 313. Rounding up
     * to whole executions can overshoot; bound 10 with count 4 makes quantities 10 and 9 produce
     * 12. CANCELED and OVERFLOW stop the loop at once. Otherwise the failure is CAPACITY,
     * QUANTITY_LIMIT, LIMIT or UNAVAILABLE, taking the first flag set in that order.
     */
    public Result maximum(String id,int maxQuantity,Map<String,Long> stock,Set<String> protectedKeys,Set<String> preferredKeys,Limits limits,BooleanSupplier canceled,Predicate<Plan> acceptable) { if(maxQuantity<1||maxQuantity>256)throw new IllegalArgumentException("Batch bound must be 1..256"); int visited=0; boolean rejectedForCapacity=false,rejectedForQuantityLimit=false,hitLimit=false; for(int q=maxQuantity;q>0;q--){ int remainingQuantities=q; int remainingBudget=limits.nodes-visited; if(remainingBudget<1)return new Result(null,Failure.LIMIT,visited); int budget=Math.max(1,(remainingBudget+remainingQuantities-1)/remainingQuantities); Result r=plan(id,q,stock,protectedKeys,preferredKeys,new Limits(limits.gridWidth,limits.gridHeight,limits.depth,budget,limits.operations),canceled); visited+=r.visited; if(r.success()){ if(r.plan.produced>maxQuantity)rejectedForQuantityLimit=true; else if(acceptable.test(r.plan))return new Result(r.plan,null,visited); else rejectedForCapacity=true; } else if(r.failure==Failure.LIMIT)hitLimit=true; else if(r.failure!=Failure.UNAVAILABLE)return new Result(null,r.failure,visited); } Failure f=rejectedForCapacity?Failure.CAPACITY:rejectedForQuantityLimit?Failure.QUANTITY_LIMIT:hitLimit?Failure.LIMIT:Failure.UNAVAILABLE; return new Result(null,f,visited); }

    /** Returns valid endpoints from the largest quantity down, sharing one bounded deterministic search budget. */
    public Candidates candidatesDescending(String id,int maxQuantity,Map<String,Long> stock,Set<String> protectedKeys,Limits limits,BooleanSupplier canceled) { return candidatesDescending(id,maxQuantity,stock,protectedKeys,Set.of(),limits,canceled); }
    /**
     * Budget split as in maximum, but every in-bound plan is kept and there is no acceptance
     * predicate. LIMIT is reported whenever any try ran out, even with candidates found;
     * QUANTITY_LIMIT only when nothing qualified. Otherwise failure is null, even for an empty
     * list.
     */
    public Candidates candidatesDescending(String id,int maxQuantity,Map<String,Long> stock,Set<String> protectedKeys,Set<String> preferredKeys,Limits limits,BooleanSupplier canceled) { if(maxQuantity<1||maxQuantity>256)throw new IllegalArgumentException("Batch bound must be 1..256"); List<Plan> candidates=new ArrayList<>(); int visited=0; boolean rejectedForQuantityLimit=false,hitLimit=false; for(int q=maxQuantity;q>0;q--){ int remainingQuantities=q; int remainingBudget=limits.nodes-visited; if(remainingBudget<1)return new Candidates(candidates,Failure.LIMIT,visited); int budget=Math.max(1,(remainingBudget+remainingQuantities-1)/remainingQuantities); Result result=plan(id,q,stock,protectedKeys,preferredKeys,new Limits(limits.gridWidth,limits.gridHeight,limits.depth,budget,limits.operations),canceled); visited+=result.visited; if(result.success()&&result.plan.produced<=maxQuantity)candidates.add(result.plan); else if(result.success())rejectedForQuantityLimit=true; else if(result.failure==Failure.LIMIT)hitLimit=true; else if(result.failure!=Failure.UNAVAILABLE)return new Candidates(candidates,result.failure,visited); } Failure failure=hitLimit?Failure.LIMIT:candidates.isEmpty()&&rejectedForQuantityLimit?Failure.QUANTITY_LIMIT:null; return new Candidates(candidates,failure,visited); }

    /**
     * Copies into a key-sorted TreeMap without zero entries, so stocks differing only in zeros or
     * map order compare equal; null or blank keys and null or negative counts throw.
     */
    private static Map<String,Long> clean(Map<String,Long> stock){Map<String,Long> copy=new TreeMap<>(); stock.forEach((key,count)->{ if(key==null||key.isBlank()||count==null||count<0)throw new IllegalArgumentException("Invalid stock"); if(count>0)copy.put(key,count); }); return copy;}
    /**
     * Keys only in right are ignored; a key absent from right counts as 0 there.
     */
    private static Map<String,Long> positiveDifference(Map<String,Long> left,Map<String,Long> right){Map<String,Long> result=new TreeMap<>(); left.forEach((key,count)->{long amount=count-right.getOrDefault(key,0L); if(amount>0)result.put(key,amount);}); return Collections.unmodifiableMap(result);}
    /**
     * Copies into fresh mutable collections, so each branch edits its own stock and steps and a
     * failed branch leaves its caller's state as it was.
     */
    private record State(Map<String,Long> stock,List<Step> steps){State{stock=new HashMap<>(stock);steps=new ArrayList<>(steps);}}
    /**
     * Unwinds the whole recursion to the public method that catches it.
     */
    private static final class Canceled extends RuntimeException{}
    /**
     * Like State, plus missing, which counts the units recorded per key as unfillable.
     */
    private record DiagnosticState(Map<String,Long> stock,Map<String,Long> missing,List<Step> steps){DiagnosticState{stock=new HashMap<>(stock);missing=new HashMap<>(missing);steps=new ArrayList<>(steps);}}

    /**
     * Never fails for lack of an ingredient, because a slot can always be recorded as one missing
     * unit. The field best keeps the best root completion and drives pruning.
     */
    private final class DiagnosticSearch { final Limits limits; final Set<String> protectedKeys,preferredKeys; final BooleanSupplier canceled; int nodes; boolean exhausted; DiagnosticState best;
        DiagnosticSearch(Limits limits,Set<String> protectedKeys,Set<String> preferredKeys,BooleanSupplier canceled){this.limits=limits;this.protectedKeys=protectedKeys;this.preferredKeys=preferredKeys;this.canceled=canceled;}
        /**
         * Cancellation is checked before the budget, so a canceled run throws even with no nodes
         * left.
         */
        boolean enter(){ if(canceled.getAsBoolean())throw new Canceled(); if(nodes>=limits.nodes){exhausted=true;return false;} nodes++; return true; }
        /**
         * A recipe larger than the grid is just unusable and does not mark exhaustion, whereas
         * depth or step overruns do. The root path already holds the target output, so with depth
         * 1 every nested craft is refused.
         */
        DiagnosticState craft(Recipe recipe,DiagnosticState state,Set<String> path,boolean root){ if(!enter()||recipe.width>limits.gridWidth||recipe.height>limits.gridHeight)return null; if(path.size()>limits.depth||state.steps.size()>=limits.operations){exhausted=true;return null;} return ingredient(recipe,0,state,path,Map.of(),root); }
        /**
         * Pruning comes before spending a node. Once every slot is filled, the step, output and
         * remainders are added; only root completions are offered to best, while nested ones go
         * back to their caller.
         */
        DiagnosticState ingredient(Recipe recipe,int slot,DiagnosticState state,Set<String> path,Map<String,Long> consumed,boolean root){ if(prunable(state)|| !enter())return null; if(slot==recipe.ingredients.size()){ if(state.steps.size()>=limits.operations){exhausted=true;return null;} DiagnosticState result=new DiagnosticState(state.stock,state.missing,state.steps); result.steps.add(new Step(recipe.id,consumed)); result.stock.merge(recipe.output,recipe.count,Math::addExact); recipe.remainders.forEach((key,count)->result.stock.merge(key,count,Math::addExact)); if(root)best=better(best,result); return result; }
            // This local best shadows the field and holds the best completion from this slot on.
            // reversed() puts true before false, so in-stock keys come first, then preferred keys,
            // then alphabetical order.
            DiagnosticState best=null; List<String> choices=new ArrayList<>(recipe.ingredients.get(slot).alternatives); choices.sort(Comparator.comparing((String key)->state.stock.getOrDefault(key,0L)>0).reversed().thenComparing(Comparator.comparing((String key)->preferredKeys.contains(key)).reversed()).thenComparing(Function.identity()));
            // Each key is tried in turn three ways: drawn from stock unless protected, crafted
            // through each of its recipes unless already on the path, and finally recorded as one
            // missing unit. A crafted state is consumed only if it holds the key. A branch
            // completing with nothing missing is returned at once, without looking for one with
            // fewer steps.
            for(String key:choices){ if(!protectedKeys.contains(key)&&state.stock.getOrDefault(key,0L)>0){ DiagnosticState used=consume(state,key); best=better(best,ingredient(recipe,slot+1,used,path,increment(consumed,key),root)); if(best!=null&&best.missing.isEmpty())return best;} if(!path.contains(key)){ Set<String> nested=new HashSet<>(path); nested.add(key); for(Recipe alternative:byOutput.getOrDefault(key,List.of())){ DiagnosticState made=craft(alternative,state,nested,false); if(made!=null&&made.stock.getOrDefault(key,0L)!=0){ DiagnosticState used=consume(made,key); best=better(best,ingredient(recipe,slot+1,used,path,increment(consumed,key),root)); if(best!=null&&best.missing.isEmpty())return best; } } } DiagnosticState missing=new DiagnosticState(state.stock,state.missing,state.steps); missing.missing.merge(key,1L,Math::addExact); best=better(best,ingredient(recipe,slot+1,missing,path,consumed,root)); if(best!=null&&best.missing.isEmpty())return best; }
            return best; }
        /**
         * Total missing, non-preferred missing and step count only grow deeper in a branch, so a
         * state strictly worse than best in that order cannot catch up; a state equal on all three
         * goes on.
         */
        boolean prunable(DiagnosticState state){if(best==null)return false; long missing=total(state.missing),bestMissing=total(best.missing); if(missing!=bestMissing)return missing>bestMissing; long nonPreferred=nonPreferred(state.missing),bestNonPreferred=nonPreferred(best.missing); if(nonPreferred!=bestNonPreferred)return nonPreferred>bestNonPreferred; return state.steps.size()>best.steps.size();}
        DiagnosticState consume(DiagnosticState state,String key){DiagnosticState result=new DiagnosticState(state.stock,state.missing,state.steps); long left=result.stock.getOrDefault(key,0L)-1; if(left<=0)result.stock.remove(key); else result.stock.put(key,left); return result;}
        Map<String,Long> increment(Map<String,Long> source,String key){Map<String,Long> result=new HashMap<>(source); result.merge(key,1L,Math::addExact); return result;}
        /**
         * Ranks by total missing, then non-preferred missing, then fewer steps, then the missing
         * map's text; ties keep left, and a null side loses.
         */
        DiagnosticState better(DiagnosticState left,DiagnosticState right){if(right==null)return left; if(left==null)return right; int compare=Long.compare(total(left.missing),total(right.missing)); if(compare==0)compare=Long.compare(nonPreferred(left.missing),nonPreferred(right.missing)); if(compare==0)compare=Integer.compare(left.steps.size(),right.steps.size()); if(compare==0)compare=left.missing.toString().compareTo(right.missing.toString()); return compare<=0?left:right;}
        long total(Map<String,Long> items){return items.values().stream().mapToLong(Long::longValue).sum();}
        long nonPreferred(Map<String,Long> items){return items.entrySet().stream().filter(entry->!preferredKeys.contains(entry.getKey())).mapToLong(Map.Entry::getValue).sum();}
    }

    /**
     * Returns the first complete plan in a fixed order, not the best one. Remaining work is passed
     * on as a continuation, so a failure anywhere later backtracks into an earlier choice.
     */
    private final class Search {
        final Limits limits; final Set<String> protectedKeys, preferredKeys; final BooleanSupplier canceled; int nodes; boolean exhausted;
        Search(Limits limits,Set<String> protectedKeys,Set<String> preferredKeys,BooleanSupplier canceled){this.limits=limits;this.protectedKeys=protectedKeys;this.preferredKeys=preferredKeys;this.canceled=canceled;}
        /**
         * Every repeat, craft and ingredients call spends one node here.
         */
        boolean enter(){ if(canceled.getAsBoolean()) throw new Canceled(); if(nodes>=limits.nodes){exhausted=true;return false;} nodes++; return true; }
        /**
         * Each execution's continuation starts the next one, and after the last, next receives the
         * final state; the n==0 call still spends a node. Each execution adds at least one step,
         * so 300 executions against 256 operations fail at once as exhausted.
         */
        State repeat(Recipe recipe,long n,State s,Function<State,State> next){ if(!enter())return null; if(n==0)return next.apply(s); if(n>limits.operations-s.steps.size()){exhausted=true;return null;} return craft(recipe,s,Set.of(recipe.output),after->repeat(recipe,n-1,after,next)); }
        /**
         * The continuation adds output and remainders only after every slot is filled. If next
         * returns null, control backtracks into this recipe's slot choices. Oversized recipes are
         * skipped without marking exhaustion.
         */
        State craft(Recipe r,State s,Set<String> path,Function<State,State> next){ if(!enter())return null; if(r.width>limits.gridWidth||r.height>limits.gridHeight)return null; if(s.steps.size()>=limits.operations||path.size()>limits.depth){exhausted=true;return null;} return ingredients(r,0,s,path,Map.of(),after->{ State result=new State(after.stock,after.steps); result.stock.merge(r.output,r.count,Math::addExact); r.remainders.forEach((key,count)->result.stock.merge(key,count,Math::addExact)); return next.apply(result); }); }
        State ingredients(Recipe r,int slot,State s,Set<String> path,Map<String,Long> consumed,Function<State,State> next){
            if(!enter())return null;
            // The step bound is checked again because nested crafts may have added steps; the step
            // is recorded before the output is added.
            if(slot==r.ingredients.size()){ if(s.steps.size()>=limits.operations){exhausted=true;return null;} State finished=new State(s.stock,s.steps); finished.steps.add(new Step(r.id,consumed)); return next.apply(finished); }
            // Matches the remaining slots against stock and takes the key given to this slot,
            // index 0 of the sublist. It is null when the matching left the slot empty, so no key
            // is reserved.
            String reservedChoice=stockAssignment(r.ingredients.subList(slot,r.ingredients.size()),s.stock,false).get(0);
            List<String> choices=new ArrayList<>(r.ingredients.get(slot).alternatives);
            // List.sort is stable, so keys that tie keep the alphabetical order from Ingredient.
            choices.sort(Comparator.<String>comparingInt(key->key.equals(reservedChoice)?0:1).thenComparingInt(key->s.stock.getOrDefault(key,0L)>0?0:1).thenComparingInt(key->preferredKeys.contains(key)?0:1));
            for(String key:choices){
                // Unlike the diagnostic search, a protected key is neither drawn from stock nor
                // crafted.
                if(protectedKeys.contains(key))continue;
                // use also serves as the continuation after crafting key, so it runs on a state
                // that already holds the crafted output.
                Function<State,State> use=stock->{ State used=new State(stock.stock,stock.steps); long left=used.stock.getOrDefault(key,0L)-1; if(left<0)throw new IllegalStateException("Unreserved ingredient"); if(left==0)used.stock.remove(key); else used.stock.put(key,left); Map<String,Long> inputs=new HashMap<>(consumed); inputs.merge(key,1L,Math::addExact); return ingredients(r,slot+1,used,path,inputs,next); };
                // If everything downstream of the stocked unit fails, crafting the same key is
                // still tried.
                if(s.stock.getOrDefault(key,0L)>0){ State found=use.apply(s); if(found!=null)return found; }
                // path holds the keys being crafted on the current chain, which refuses crafting a
                // key inside its own recipe.
                if(path.contains(key))continue;
                Set<String> nested=new HashSet<>(path); nested.add(key);
                // Recipes whose slots can most be filled from current stock come first, then those
                // with the most slots fillable from preferred keys, then fewer slots, then id.
                List<Recipe> alternatives=new ArrayList<>(byOutput.getOrDefault(key,List.of())); alternatives.sort(Comparator.comparingInt((Recipe candidate)->availableIngredientSlots(candidate,s.stock)).reversed().thenComparing(Comparator.comparingInt((Recipe candidate)->preferredAvailableSlots(candidate,s.stock)).reversed()).thenComparingInt(candidate->candidate.ingredients.size()).thenComparing(Recipe::id));
                for(Recipe alternative:alternatives){ State found=craft(alternative,s,nested,use); if(found!=null)return found; }
            }
            // No stocked or crafted choice for this slot led to a full plan.
            return null;
        }

        int availableIngredientSlots(Recipe recipe,Map<String,Long> stock) { return countAllocatableSlots(recipe,stock,false); }
        /**
         * Counts only slots that preferred in-stock keys can fill.
         */
        int preferredAvailableSlots(Recipe recipe,Map<String,Long> stock) { return countAllocatableSlots(recipe,stock,true); }

        /**
         * The number of slots the stock can fill at the same time.
         */
        int countAllocatableSlots(Recipe recipe,Map<String,Long> stock,boolean preferredOnly) { return stockAssignment(recipe.ingredients,stock,preferredOnly).size(); }

        /**
         * Slots with the fewest usable in-stock keys are placed first, with ties broken by their
         * key list's text. Example: with stock a:1, b:1 and slots [a,b] and [a], slot 1 takes a
         * first. Slot 0 then finds a full, cannot move slot 1, and takes b.
         */
        Map<Integer,String> stockAssignment(List<Ingredient> slots,Map<String,Long> stock,boolean preferredOnly) { List<Integer> order=new ArrayList<>(); for(int slot=0;slot<slots.size();slot++)order.add(slot); order.sort(Comparator.comparingInt((Integer slot)->(int)slots.get(slot).alternatives.stream().filter(key->!protectedKeys.contains(key)&&(!preferredOnly||preferredKeys.contains(key))&&stock.getOrDefault(key,0L)>0).count()).thenComparing(slot->slots.get(slot).alternatives.toString())); Map<String,List<Integer>> assigned=new HashMap<>(); Map<Integer,String> chosen=new HashMap<>(); for(int slot:order)assignAvailableSlot(slot,slots,stock,preferredOnly,new HashSet<>(),assigned,chosen); return chosen; }

        /**
         * A key with spare capacity takes the slot; otherwise each current owner is asked to move
         * and the slot takes its place. visited stops a key being tried twice in one attempt,
         * which bounds the recursion. Capacity is stock capped at the slot count, so the int cast
         * holds.
         */
        boolean assignAvailableSlot(int slot,List<Ingredient> slots,Map<String,Long> stock,boolean preferredOnly,Set<String> visited,Map<String,List<Integer>> assigned,Map<Integer,String> chosen) { List<String> alternatives=new ArrayList<>(slots.get(slot).alternatives); alternatives.sort(Comparator.comparing((String key)->preferredKeys.contains(key)).reversed().thenComparing(Function.identity())); for(String key:alternatives) { if(protectedKeys.contains(key)||(preferredOnly&&!preferredKeys.contains(key))||stock.getOrDefault(key,0L)==0||!visited.add(key))continue; List<Integer> owners=assigned.computeIfAbsent(key,ignored->new ArrayList<>()); int capacity=(int)Math.min(stock.get(key),slots.size()); if(owners.size()<capacity){owners.add(slot);chosen.put(slot,key);return true;} for(int owner=0;owner<owners.size();owner++){ if(assignAvailableSlot(owners.get(owner),slots,stock,preferredOnly,visited,assigned,chosen)){owners.set(owner,slot);chosen.put(slot,key);return true;} } } return false; }
    }
}
