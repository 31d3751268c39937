/*
 * Scores a planned route against a connected route. The a() values decide the helper:
 * rankSingleRoute when there is no connected route or its a() is below 1, compareMultiHop when the
 * planned a() exceeds 1, and matchDirect otherwise. The matching helpers return -1 as soon as a
 * compared value differs.
 */
package unnamed;

import cz.msebera.android.httpclient.conn.routing.RouteInfo;

public class RouteComparator2 implements RouteComparator {
   @Override
   public int compareRoutes(RouteInfo plannedRoute, RouteInfo connectedRoute) {
      Preconditions.checkNotNull(plannedRoute, "Planned route");
      if (connectedRoute == null || connectedRoute.a() < 1) {
         return rankSingleRoute(plannedRoute);
      } else if (plannedRoute.a() > 1) {
         return compareMultiHop(plannedRoute, connectedRoute);
      } else {
         return matchDirect(plannedRoute, connectedRoute);
      }
   }

   public int matchDirect(RouteInfo route, RouteInfo plan) {
      if (plan.a() > 1) {
         return -1;
      }
      if (!route.g().equals(plan.g())) {
         return -1;
      }
      if (route.z() != plan.z()) {
         return -1;
      }
      if (route.e() != null && !route.e().equals(plan.e())) {
         return -1;
      }
      // match on everything
      return 0;
   }

   /**
    * The result depends only on the planned route: 2 when its a() exceeds 1, otherwise 1.
    */
   public int rankSingleRoute(RouteInfo route) {
      return route.a() > 1 ? 2 : 1;
   }

   public int compareMultiHop(RouteInfo route, RouteInfo plan) {
      if (plan.a() <= 1) {
         return -1;
      }
      if (!route.g().equals(plan.g())) {
         return -1;
      }
      int rcount = route.a();
      int pcount = plan.a();
      if (rcount < pcount) {
         return -1;
      }
      // Only the first pcount-1 f values are compared. For example, with route a() = 3 and plan
      // a() = 2, only f(0) is checked, and if it matches the method returns 4.
      for (int i=0; i<pcount-1; i++) {
         if (!route.f(i).equals(plan.f(i))) {
            return -1;
         }
      }
      if (rcount > pcount) {
         return 4;
      }

      // A b() or h() set only on the plan gives -1. Set only on the route, b() gives 3 and h()
      // gives 5. Otherwise z() decides between -1 and 0.
      if (!(plan.b() && !route.b())) {
         if (!(plan.h() && !route.h())) {
            if (route.b() && !plan.b()) {
               return 3;
            } else if (route.h() && !plan.h()) {
               return 5;
            } else if (route.z() != plan.z()){
               return -1;
            } else {
               return 0;
            }
         }
      }
      return -1;
   }
}
